/*
 * Reads a whole text file into one string by concatenating its lines.
 */
package com.game.yimo.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class XIOUtiles {

    public static String readFromFile(String fileName) {
        String ret = "";
        try {
            File file = new File(fileName);

            FileInputStream inputStream = new FileInputStream(file);
            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String temp = null;
            while ((temp = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so the lines are joined with no separators
                // between them.
                ret += temp;
            }
            bufferedReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

}
