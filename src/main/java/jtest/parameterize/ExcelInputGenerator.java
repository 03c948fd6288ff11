package jtest.parameterize;

import java.io.File;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Gives the inputs stored in an Excel workbook, one per row of the sheet named after the
 * test method, else of the first sheet. A cell is read as Excel shows it, so 3 reads "3".
 */
public class ExcelInputGenerator extends TextInputGenerator {

    /**
     * Reads the workbook. Without parameterNames, parameter i reads column i. With
     * parameterNames and a header, the inputs, the parameters before the last
     * numberOfOutcomeValues, each read the column under its name in the header, and the
     * outcome parameters read the sheet's last numberOfOutcomeValues columns, in order.
     *
     * @param xlsFile the workbook
     * @param methodName the name of the test method
     * @param parameterTypes the parameter types of the test method
     * @param header whether the first row is a header, which is skipped
     * @param parameterNames the header names of the inputs, or null
     * @param numberOfOutcomeValues the number of expected outcome values of each input
     * @throws IOException when the workbook cannot be read
     * @throws IllegalArgumentException when a name is missing from the header
     */
    public ExcelInputGenerator(File xlsFile, String methodName, Class[] parameterTypes, boolean header,
            String[] parameterNames, int numberOfOutcomeValues) throws IOException {
        super(parameterTypes);
        Workbook workbook = WorkbookFactory.create(xlsFile, null, true);
        try {
            Sheet sheet = workbook.getSheet(methodName);
            if (sheet == null) {
                sheet = workbook.getSheetAt(0);
            }
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
            int[] columns = new int[parameterTypes.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = i;
            }
            int first = sheet.getFirstRowNum();
            Row headerRow = sheet.getRow(first);
            if (header && parameterNames != null && headerRow != null) {
                int inputs = parameterTypes.length - numberOfOutcomeValues;
                for (int i = 0; i < inputs; i++) {
                    columns[i] = -1;
                    for (int c = 0; c < headerRow.getLastCellNum(); c++) {
                        if (parameterNames[i].equals(formatter.formatCellValue(headerRow.getCell(c), evaluator))) {
                            columns[i] = c;
                        }
                    }
                    if (columns[i] < 0) {
                        throw new IllegalArgumentException("no column " + parameterNames[i] + " in " + xlsFile);
                    }
                }
                for (int i = inputs; i < columns.length; i++) {
                    columns[i] = headerRow.getLastCellNum() - columns.length + i;
                }
            }
            for (int r = header ? first + 1 : first; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row != null) {
                    String[] texts = new String[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        Cell cell = row.getCell(columns[i]);
                        texts[i] = formatter.formatCellValue(cell, evaluator);
                    }
                    addRow(texts, xlsFile + ", row " + (r + 1) + ",");
                }
            }
        } finally {
            workbook.close();
        }
    }
}
