/*
 * Maps a URL to the file name RemotePDFViewPager uses for it.
 */
package com.lornevel.parentxstudy.parentlibs.network;

/**
 * Where the PDF viewer finds a PDF it downloaded: RemotePDFViewPager saves a remote PDF in the
 * cache under the last segment of its URL, and PDFPagerAdapter opens a relative name there.
 */
public class PdfSourceFactory {

    public static String getPdfPath(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
