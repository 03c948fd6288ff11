package jtest.parameterize;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives the inputs stored in a CSV file, one per non-empty line. Fields are separated by
 * commas; a field in double quotes may hold commas, and "" for a quote. Field i becomes a
 * value of parameter type i.
 */
public class CSVInputGenerator extends TextInputGenerator {

    /**
     * Reads the file.
     *
     * @param csvFile the CSV file, read as UTF-8
     * @param parameterTypes the parameter types of the test method
     * @param header whether the first line is a header, which is skipped
     * @throws IOException when the file cannot be read
     */
    public CSVInputGenerator(File csvFile, Class[] parameterTypes, boolean header) throws IOException {
        super(parameterTypes);
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile), "UTF-8"));
        try {
            String line;
            for (int number = 1; (line = reader.readLine()) != null; number++) {
                if (line.length() > 0 && !(header && number == 1)) {
                    addRow(fields(line), csvFile + ", line " + number + ",");
                }
            }
        } finally {
            reader.close();
        }
    }

    /** @return the fields of a line */
    private static String[] fields(String line) {
        List fields = new ArrayList();
        StringBuffer field = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                field.append(c);
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return (String[]) fields.toArray(new String[fields.size()]);
    }
}
