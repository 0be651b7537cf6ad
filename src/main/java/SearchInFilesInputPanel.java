/*
 * Lays out a single-column form for the search options. Editable combo boxes for directory or
 * file, suffix and search string are seeded from the settings' history lists, and checkboxes cover
 * path search and recursion. Any action on any of these controls writes the whole form back to the
 * settings object at once.
 */
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//##################################################################

class SearchInFilesInputPanel extends JPanel implements ActionListener {
  SearchOptions searchInFilesSettings;
  JComboBox directoryInput;
  JComboBox suffixInput;
  JComboBox searchStringInput;
  JCheckBox recursiveInput;
  JCheckBox pathInput;

  public SearchInFilesInputPanel(SearchOptions searchInFilesSettings) {
    this.searchInFilesSettings = searchInFilesSettings;
    // Zero rows and one column stacks every label and control vertically in cells of equal height.
    setLayout(new GridLayout(0, 1));
    Font font = new Font("Monospaced", Font.PLAIN, 12);

    add(new JLabel("Directory or File:"));
    directoryInput = new JComboBox(
        (Vector) this.searchInFilesSettings.getDirectoryHistory().clone());
    directoryInput.setEditable(true);
    directoryInput.setFont(font);
    directoryInput.addActionListener(this);
    add(directoryInput);

    pathInput = new JCheckBox("Search in Path of above declaration (with Suffix-Check)",
        this.searchInFilesSettings.isSearchInPath());
    pathInput.addActionListener(this);
    add(pathInput);

    recursiveInput = new JCheckBox("Include subdirectories (recursive search)",
        this.searchInFilesSettings.isRecursive());
    recursiveInput.addActionListener(this);
    add(recursiveInput);

    add(new JLabel("Suffix:"));
    suffixInput = new JComboBox((Vector) this.searchInFilesSettings.getSuffixes().clone());
    suffixInput.setEditable(true);
    suffixInput.setFont(font);
    suffixInput.addActionListener(this);
    add(suffixInput);

    add(new JLabel("Search-String:"));
    searchStringInput = new JComboBox(
        (Vector) this.searchInFilesSettings.getSearchStrings().clone());
    searchStringInput.setEditable(true);
    searchStringInput.setFont(font);
    searchStringInput.addActionListener(this);
    add(searchStringInput);
  }

  public void actionPerformed(ActionEvent event) {
    // Reads all three combo boxes even when only one changed. Because the boxes are editable, the
    // selected item is whatever the user last typed or picked.
    searchInFilesSettings.updateSettings(
        (String) directoryInput.getSelectedItem(),
        (String) suffixInput.getSelectedItem(),
        (String) searchStringInput.getSelectedItem(),
        true);
    // The two checkbox states are copied after updateSettings, so every action leaves the settings
    // matching both boxes.
    searchInFilesSettings.setRecursive(recursiveInput.isSelected());
    searchInFilesSettings.setSearchInPath(pathInput.isSelected());
  }
}
