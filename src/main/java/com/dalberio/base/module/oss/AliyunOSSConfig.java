/*
 * Plain mutable holder for an OSS upload. It holds the credentials (key id, key secret, security
 * token and their expiration), the endpoint and bucket, and the file path and file name. Nothing
 * is checked or derived; each setter stores its argument as given, and each getter returns null
 * until its field is set.
 */
package com.dalberio.base.module.oss;

/**
 * 阿里云OSS上传配置：临时凭证、上传地址、本地文件和对象名
 */
public class AliyunOSSConfig {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * The expiration is kept as a string; nothing here parses it or compares it with the clock.
     */
    private String expiration;
    private String endpoint;
    private String bucket;
    private String filePath;
    private String fileName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
