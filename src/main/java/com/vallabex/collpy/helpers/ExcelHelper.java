/*
 * Writes a list of export models into an Excel workbook file with the jxl library, one sheet per
 * model, and can then hand the finished file to a share flow. exportToExcel drives the work:
 * openWorkbook creates the file, createSheet adds each sheet at the model's index, and writeCell
 * fills a bold, centred header in row 0 and plain data rows from row 1. The workbook is written
 * and closed before any sharing happens. Every failure comes back as the returned message, not as
 * a thrown exception.
 */
package com.vallabex.collpy.helpers;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.vallabex.andurbcloudmodule.AppHelper;
import com.vallabex.collpy.models.ExportModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.biff.CellValue;
import jxl.write.WriteException;

public class ExcelHelper {

    /**
     * Returns "Exported to " plus the absolute path on success, or the caught exception's message,
     * which may be null, on failure. exportModels and isShare must be non-null, because isShare is
     * unboxed.
     */
    public static String exportToExcel(Context ctx, String fileName, File fileObj,
                                       List<ExportModel> exportModels, Boolean isShare) {
        String msg;
        WritableWorkbook workbook = null;
        try {
            //create workbook
            workbook = openWorkbook(fileObj);

            // Each model's headers and data lists must be non-null. Rows may differ in length; a
            // short row just leaves its later columns empty.
            for (ExportModel exportModel : exportModels) {
                //create sheet in it
                WritableSheet sheet = createSheet(workbook, exportModel.sheetName, exportModel.sheetIndex);

                //header columns
                List<String> header = exportModel.headers;
                List<List<String>> dataRows = exportModel.data;
                //fill headers
                for (int headerIndex = 0; headerIndex < header.size(); headerIndex++) {
                    String columnName = header.get(headerIndex);
                    writeCell(headerIndex, 0, columnName, true, sheet);
                }
                //fill data rows
                int rowIndex = 1;
                for (List<String> rowData : dataRows) {
                    for (int colIndex = 0; colIndex < rowData.size(); colIndex++) {
                        String cellData = rowData.get(colIndex);
                        writeCell(colIndex, rowIndex, cellData, false, sheet);
                    }
                    rowIndex++;
                }
            }
            //feed data in sheet
            workbook.write();
            WritableWorkbook written = workbook;
            // The field is cleared before close so that, if close throws, the catch block does not
            // try to close the same workbook again.
            workbook = null;
            written.close();
            msg = "Exported to " + fileObj.getAbsolutePath();

            if (isShare) {
                String path = fileObj.getPath();
                // getUriForFile throws if the file lies outside the provider's configured paths.
                // The catch below turns that into the returned message, even though the file was
                // already written.
                Uri fileUri = FileProvider.getUriForFile(ctx, "com.vallabex.collpy.premium.fileprovider", fileObj);
                AppHelper.shareFile(ctx, path, fileUri);
            }

        } catch (Exception e) {
            msg = e.getMessage();
            // Releases the workbook when the failure came before it was written and closed.
            closeQuietly(workbook);
        }
        return msg;
    }

    private static void closeQuietly(WritableWorkbook workbook) {
        if (workbook == null) return;
        try {
            workbook.close();
        } catch (Exception ignored) {
        }
    }

    public static WritableWorkbook openWorkbook(File fileObj) {
        WritableWorkbook workbook = null;
        //add formatting 'workBookSettings'
        WorkbookSettings workbookSettings = new WorkbookSettings();
        // Makes jxl buffer the workbook in a temporary file during write instead of keeping it all
        // in memory.
        workbookSettings.setUseTemporaryFileDuringWrite(true);

        try {
            workbook = Workbook.createWorkbook(fileObj, workbookSettings);
        } catch (IOException e) {
            // Wrapped as unchecked so callers need not declare IOException. exportToExcel's catch
            // still turns it into a message.
            throw new RuntimeException(e.getMessage(), e);
        }
        return workbook;
    }

    public static WritableSheet createSheet(WritableWorkbook workbook, String sheetName, int sheetIndex) {
        WritableSheet sheet = workbook.createSheet(sheetName, sheetIndex);
        return sheet;
    }

    public static void writeCell(int col, int row, String cellData, boolean toBeBold, WritableSheet sheet)
            throws WriteException {
        // Label makes a text cell, so numeric values in the data are also stored as text.
        CellValue cellV = new Label(col, row, cellData);//feed the value

        //format the cell value
        if (toBeBold) {
            WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            WritableCellFormat headerCellFormat = new WritableCellFormat(headerFont);
            headerCellFormat.setAlignment(Alignment.CENTRE);
            cellV.setCellFormat(headerCellFormat);//apply format
        }

        // addCell can throw WriteException, which propagates to the catch in exportToExcel.
        sheet.addCell(cellV);
    }
}
