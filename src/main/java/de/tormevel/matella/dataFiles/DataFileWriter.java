/*
 * Writes a DataFile to res/ in the list/endlist form that DataFileReader parses, one line per
 * object giving its name followed by its values; only the objects of top-level lists are written.
 */
package de.tormevel.matella.dataFiles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DataFileWriter {

    public static void writeFile(String fileName, DataFile data) throws IOException {
        File f = new File("res/" + fileName);
        if (!f.exists()) {
            f.createNewFile();
        }

        // FileWriter replaces any existing content of the file.
        FileWriter fw = new FileWriter(f);
        for (DataList dataList : data.getLists()) {
            fw.write("list " + dataList.getName());
            fw.write("\n");

            for (DataObject dataObject : dataList.getList()) {
                fw.write(dataObject.getName());

                for (String value : dataObject.getData()) {
                    fw.write(" " + value);
                }

                fw.write("\n");
            }

            fw.write("endlist " + dataList.getName());
            fw.write("\n");
        }
        fw.flush();
        fw.close();
    }
}
