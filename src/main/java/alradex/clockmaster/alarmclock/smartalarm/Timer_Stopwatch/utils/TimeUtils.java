/*
 * Turns a millisecond duration into a dotted clock string. It splits the value into hours,
 * minutes, seconds and hundredths, then pads every part except hours to two digits with
 * formatDigits.
 */
package alradex.clockmaster.alarmclock.smartalarm.Timer_Stopwatch.utils;

public class TimeUtils {
    // Formats as [H.]MM.SS.CC, where CC is hundredths of a second
    public static String formatElapsedTime( long elapsedTime) {
        StringBuilder sb = new StringBuilder();

        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        long millis = 0;
        if (elapsedTime < 1000) {
            // Under one second only hundredths are set, e.g. 850 gives 00.00.85.
            millis = elapsedTime / 10;
        } else if (elapsedTime >= 60000) {
            if (elapsedTime < 3600000) {
                minutes = elapsedTime / 60000;
                seconds = (elapsedTime - minutes * 60000) / 1000;
                millis = (elapsedTime - minutes * 60000 - seconds * 1000) / 10;
            } else {
                // For 3723456: hours 1, minutes 2, seconds 3, hundredths 45, giving 1.02.03.45.
                hours = elapsedTime / 3600000;
                minutes = (elapsedTime - hours * 3600000) / 60000;
                seconds = (elapsedTime - hours * 3600000 - minutes * 60000) / 1000;
                millis = (elapsedTime - hours * 3600000 - minutes * 60000 - seconds * 1000) / 10;
            }
        } else {
            // From one second up to a minute, e.g. 5432 gives seconds 5 and hundredths 43, printed
            // 00.05.43.
            seconds = elapsedTime / 1000;
            millis = (elapsedTime - seconds * 1000) / 10;
        }

        // Hours print unpadded and only when nonzero, so durations below an hour start with
        // minutes.
        if(hours>0){
            sb.append(hours);
            sb.append(".");
            sb.append(formatDigits(minutes));
            sb.append(".");
            sb.append(formatDigits(seconds));
            sb.append(".");
            // Integer division by 10 truncates, so leftover milliseconds below 10 are dropped
            // rather than rounded.
            sb.append(millis<10?"0"+millis:millis);
        }else{
            sb.append(formatDigits(minutes));
            sb.append(".");
            sb.append(formatDigits(seconds));
            sb.append(".");
            sb.append(millis<10?"0"+millis:millis);
        }
        return sb.toString();
    }
    private static String formatDigits(long num) {
        return (num < 10) ? "0" + num : new Long(num).toString();
    }
}
