/*
 * Wraps a single QR code string in a Serializable holder.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class QrCodeBean implements Serializable {

    /**
     * qrCode : ewerwrwer
     */

    public String qrCode;

}
