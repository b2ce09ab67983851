/*
 * Upload credentials: a token, the host URL and a bucket name, held in public string fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class QiniuTokenBean {

    public String token;
    public String hostUrl;
    public String bucketName;
}
