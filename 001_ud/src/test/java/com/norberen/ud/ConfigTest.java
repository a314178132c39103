/*
 * Round-trips a ClientInfo through Gson into config.json and back through
 * LocalClientsManager.load. The cookie and customer ids must stay out of the JSON. The empty
 * hostLabel is stripped from the file, so load has to supply the empty label itself.
 */
package com.norberen.ud;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ConfigTest {
    @Test
    void configJsonKeepsSettingsAndDropsLoginState(@TempDir Path dir) throws Exception {
        ClientInfo ci = new ClientInfo();
        ci.setHost("cmdb.example.com");
        ci.setPort(8443);
        ci.setProtocol("https");
        ci.setContext("ctx");
        ci.setUCMDBType("APM");
        ci.setCookie("JSESSIONID=1");
        ci.setCustomerIds(Map.of("1", "Default"));
        String json = new Gson().toJson(new ClientInfo[]{ci});
        assertFalse(json.contains("JSESSIONID") || json.contains("Default"), json);
        // Removes the empty hostLabel entry that Gson wrote, so the label is missing from the
        // file.
        Files.writeString(dir.resolve("config.json"), json.replace("\"hostLabel\":\"\",", ""));
        // load reads from programDataPath, so it must point at the temporary directory first.
        Consts.programDataPath = dir.toString();

        List<ClientInfo> loaded = LocalClientsManager.load();
        assertEquals(1, loaded.size());
        ClientInfo back = loaded.get(0);
        assertEquals("https://cmdb.example.com:8443/ctx", back.getUrl());
        assertEquals("APM", back.getUCMDBType());
        assertEquals("", back.getHostLabel());
        // The first cell of a table row is the client object itself.
        assertSame(back, back.getRow()[0]);
        assertNull(back.getCookie());
    }
}
