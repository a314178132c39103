/*
 * Checks the version, build, external version and marketing release that clientVersion reports for
 * the shipped build file.
 */
package com.norberen.ud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ClientVersionTest {

	@Test
	void readsTheShippedBuildFile() {
		assertEquals("26.3", clientVersion.getVersion());
		assertEquals("1", clientVersion.getBuild());
		assertEquals("26.3.0", clientVersion.getExternalVersion());
		assertEquals("2026.3", clientVersion.getMarketingReleaseVersion());
	}
}
