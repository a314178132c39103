package com.norberen.ud.security;

import java.net.URLConnection;

/**
 * Prepares a connection (headers, cookies) before it connects.
 */
public interface TaskBeforeConnect {
    void connectionSet(URLConnection conn);
}
