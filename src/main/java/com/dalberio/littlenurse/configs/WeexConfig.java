package com.dalberio.littlenurse.configs;

/**
 * Weex Config
 */
public class WeexConfig {

    /**
     * mHost 远程服务器 host
     */
    public static final String mHost = "http://app.example/pages/";

    /**
     * Shared directory name; change it here so every use stays consistent.
     */
    public static final String CODE_DIR = "src";


}
