/*
 * Stand-in for the outside signer library (org.galdanor.signer.*), written for 004_desktop.
 */
package org.galdanor.signer.timestamp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * A time-stamp token (RFC 3161) attached to a signature.
 */
public class Timestamp {

    private final Date genTime;

    public Timestamp(TimeStampToken token) {
        this.genTime = token.getTimeStampInfo().getGenTime();
    }

    /** The stamp's time, as "dd-MMM-yyyy HH:mm:ss:SSS z" in pt-BR. */
    public String getTimeStamp() {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS z", new Locale("pt", "BR")).format(genTime);
    }
}
