package org.galdanor.signer.serpro.desktop.utils;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilitário para formatação e manipulação de datas
 */
public class DateUtils {
    
    private static final Logger logger = LoggerFactory.getLogger(DateUtils.class);
    private static final SimpleDateFormat DATE_FORMAT_SHORT = new SimpleDateFormat("dd/MM/yyyy");
 
    /**
     * Formata a string do carimbo do tempo para o padrão do desktop
     * Entrada: "19-Nov-2025 19:59:08:633 BRT"
     * Saída: "19/11/2025 às 19:59 (horário de Brasília)"
     */
    public static String formatarDataCarimbo(String timestampString) {
        // Null returns null and empty returns empty; the input is echoed unchanged.
        if (timestampString == null || timestampString.isEmpty()) {
            return timestampString;
        }
        
        // Three parses are tried in order: with milliseconds, without milliseconds, then a manual
        // regex parse. The input string is returned if all of them fail.
        try {
            // Define o formato de entrada (dd-MMM-yyyy HH:mm:ss:SSS z)
            SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss:SSS z", 
                    new java.util.Locale("pt", "BR"));
            
            Date parsedDate = timestampFormat.parse(timestampString);
            
            // Formata para o padrão brasileiro com fuso horário de Brasília
            SimpleDateFormat brasiliaFormat = new SimpleDateFormat("dd/MM/yyyy 'às' HH:mm");
            // The output is always rendered in America/Sao_Paulo, whatever zone the input named.
            brasiliaFormat.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
            
            return brasiliaFormat.format(parsedDate) + " (horário de Brasília)";
            
        } catch (Exception e) {
            // Apenas log de debug - não é um erro real, pois temos fallbacks
            logger.debug("Falha no parse padrão de carimbo, tentando formatos alternativos: " + e.getMessage());
            
            // Fallback: tenta outros formatos possíveis
            try {
                SimpleDateFormat altFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss z", 
                        new java.util.Locale("pt", "BR"));
                Date parsedDate = altFormat.parse(timestampString);
                
                SimpleDateFormat brasiliaFormat = new SimpleDateFormat("dd/MM/yyyy 'às' HH:mm");
                brasiliaFormat.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
                
                return brasiliaFormat.format(parsedDate) + " (horário de Brasília)";
                
            } catch (Exception e1) {
                // Tentar conversão manual sem problemas de fuso horário
                try {
                    // Regex para extrair componentes da data
                    Pattern pattern = Pattern.compile("(\\d{2})-(\\w{3})-(\\d{4})\\s+(\\d{2}):(\\d{2}):(\\d{2})");
                    // find() allows surrounding text. Milliseconds and the zone name are ignored
                    // by the pattern.
                    Matcher matcher = pattern.matcher(timestampString);
                    
                    if (matcher.find()) {
                        String dia = matcher.group(1);
                        // The month is lowercased before lookup. Portuguese and English abbreviations
                        // are mapped; any other gives null and the original string is returned.
                        String mesAbrev = matcher.group(2).toLowerCase();
                        String ano = matcher.group(3);
                        int hora = Integer.parseInt(matcher.group(4));
                        String minuto = matcher.group(5);
                        
                        // Mapeamento de meses
                        Map<String, String> meses = new HashMap<>();
                        meses.put("jan", "01"); meses.put("fev", "02"); meses.put("mar", "03");
                        meses.put("abr", "04"); meses.put("mai", "05"); meses.put("jun", "06");
                        meses.put("jul", "07"); meses.put("ago", "08"); meses.put("set", "09");
                        meses.put("out", "10"); meses.put("nov", "11"); meses.put("dez", "12");
                        meses.put("feb", "02"); meses.put("apr", "04"); meses.put("may", "05"); meses.put("aug", "08");
                        meses.put("sep", "09"); meses.put("oct", "10"); meses.put("dec", "12");
                        
                        String mes = meses.get(mesAbrev);
                        if (mes != null) {
                            // Ajustar hora baseado no fuso horário original
                            int offsetHoras = 0;
                            String tsLower = timestampString.toLowerCase();
                            // Only GMT or UTC text shifts the hour by -3. Any other zone, such as
                            // BRT, keeps the parsed hour.
                            if (tsLower.contains("gmt") || tsLower.contains("utc")) {
                                offsetHoras = -3; // ajuste para horário de Brasília
                            }
                            // The shift carries into the date. For example, 01:00 GMT on 01/03
                            // gives 22:00 on 28/02.
                            LocalDateTime data = LocalDateTime.of(Integer.parseInt(ano), Integer.parseInt(mes),
                                    Integer.parseInt(dia), hora, Integer.parseInt(minuto)).plusHours(offsetHoras);
                            return String.format("%1$td/%1$tm/%1$tY às %1$tH:%1$tM (horário de Brasília)", data);
                        }
                    }
                } catch (Exception ex2) {
                    logger.debug("Conversão manual de data falhou: " + ex2.getMessage());
                }
                
                // Se todas as conversões falharam, retorna string original
                return timestampString;
            }
        }
    }
    
    /**
     * Reformata mensagens de certificado expirado para usar o padrão brasileiro
     * Entrada: "Certificado válido até 02.10.2025."
     * Saída: "Certificado expirado em 02/10/2025"
     */
    public static String reformatarMensagemExpirado(String mensagemOriginal) {
        // Null returns null. A message without "até " is returned unchanged.
        if (mensagemOriginal == null) {
            return mensagemOriginal;
        }
        
        // Procura por "até " seguido da data em diferentes formatos
        int ateIndex = mensagemOriginal.indexOf("até ");
        if (ateIndex != -1) {
            // The offset +4 skips the accented "até" plus its space. Only the first occurrence is
            // used.
            String restoDaMensagem = mensagemOriginal.substring(ateIndex + 4);
            
            // Extrai a data em formato brasileiro (dd/MM/yyyy ou dd.MM.yyyy)
            Pattern pattern = Pattern.compile("(\\d{2}[/\\.]\\d{2}[/\\.]\\d{4})(?:\\s+às\\s+\\d{2}:\\d{2})?");
            Matcher matcher = pattern.matcher(restoDaMensagem);
            
            if (matcher.find()) {
                String dataExtrairda = matcher.group(1).replace('.', '/');
                return "Certificado expirado em " + dataExtrairda;
            }
            
            // Se não encontrou padrão brasileiro, tenta extrair até o "." final
            int pontoIndex = restoDaMensagem.lastIndexOf('.');

            String dataFinal = (pontoIndex != -1) ? 
                restoDaMensagem.substring(0, pontoIndex) : restoDaMensagem;
            
            // Corrige formato de data se possível
            dataFinal = dataFinal.replace('.', '/');

            return "Certificado expirado em " + dataFinal.trim();
        }
        
        return mensagemOriginal;
    }
    
}
