package com.dalberio.base.module.auth;

/**
 * A null error means the login request was sent; its answer comes later.
 */
public interface AuthListener {
    void onAuthResult(Exception error);
}
