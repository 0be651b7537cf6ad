/**
 * Prints the milliseconds since the previous call, then the given text; the first call measures
 * from zero.
 */
public class ElapsedTimeLogger {
    private static long lastTime=0;

    public static void printElapsed(String newLine) {
	long now=System.currentTimeMillis();
	long timeElapsed=now-lastTime;
	System.out.print(timeElapsed+"\n"+newLine+" ");
	lastTime=now;
    }
}
