// Stand-in for the QQ open SDK (com.tencent.tauth.UiError): a QQ call that failed (here: QQ is not installed).
package com.tencent.tauth;

/**
 * The SDK's UiError carries errorCode, errorMessage and errorDetail; this one has no fields.
 */
public class UiError {
}
