<?xml version="1.0" encoding="UTF-8"?>
<!-- Gives the local name of the root element. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/"><xsl:value-of select="local-name(*)"/></xsl:template>
</xsl:stylesheet>
