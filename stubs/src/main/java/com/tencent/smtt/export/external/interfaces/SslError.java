// Stand-in for the Tencent X5 SDK (com.tencent.smtt.export.external.interfaces.SslError): the certificate error of
// a page; the app only receives it, so it carries nothing further here.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
