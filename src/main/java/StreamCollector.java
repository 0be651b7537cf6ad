/*
 * Runs as a thread that reads the stream one character at a time into the caller's StringBuffer
 * until end of stream, appending a read error message on failure; getLength and getTail report on
 * that shared buffer.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

// Utility class to do stream collection

public class StreamCollector extends Thread
{
  private StringBuffer output; // Keeps a reference to the caller's stringbuffer instance
  private InputStreamReader reader;

  public StreamCollector (InputStream input, StringBuffer output)
  {
    this.output = output;
    this.reader = new InputStreamReader(input);
  }

  public void run ()
  {
    int c;
    try
    {
      while (-1 != (c = reader.read()))
        output.append((char)c);
    }
    catch (Exception e)
    {
      output.append("\nRead error:" + e.getMessage());
    }
  }

  public int getLength() { return output.length(); }
  
  public String getTail (int n)
  {
    int l = getLength();
    return output.substring (l - Math.min(n, l), l).replace('\n', '@');
  }
}
