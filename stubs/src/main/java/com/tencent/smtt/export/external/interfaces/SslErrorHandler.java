// Stand-in for the Tencent X5 SDK (com.tencent.smtt.export.external.interfaces.SslErrorHandler): go on with or refuse a page whose certificate failed.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
