//##################################################################

public class HexDumper {
  public HexDumper() {
  }

//------------------------------------------------------------------

  public String toHexDump(String s) {
    // Builds rows of eight characters. Each row has two-digit lowercase hex codes separated by
    // spaces, then two spaces and the printable ASCII characters, with dots standing in for the
    // rest.
    StringBuffer hex = new StringBuffer();
    StringBuffer chars = new StringBuffer();
    int i;
    int len = s.length();
    for (i = 0; i < len; i++) {
      int val = s.charAt(i);
      if (val < 0) {
        val = 256 + val;
      }
      String hexStr = Integer.toHexString(val);
      if (hexStr.length() == 1) {
        hexStr = "0" + hexStr;
      }
      hex.append(hexStr);
      if (val > 31 && val < 127) {
        chars.append(s.charAt(i));
      }
      else {
        chars.append(".");
      }
      if ((i + 1) % 8 == 0) {
        hex.append("  " + chars + "\n");
        chars = new StringBuffer();
      }
      else {
        hex.append(" ");
      }
    }
    // A short last row is padded with three spaces per missing character so its text column lines
    // up; "Hi" gives 48 69, eighteen spaces, one more space, then Hi.
    if (i % 8 != 0) {
      for (int j = 0; j < 8 - i % 8; j++) {
        hex.append("   ");
      }
      hex.append(" " + chars + "\n");
    }
    return hex.toString();
  }
}
