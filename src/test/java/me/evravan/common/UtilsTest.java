/*
 * Round-trips a string with a newline through stringToFile and fileToString and expects identical
 * text; it writes testfile.test in the working directory.
 */
package me.evravan.common;

import junit.framework.Assert;

import org.junit.Test;

public class UtilsTest {


    @Test
    public void FileStringTest() {
        String inputString = "this is a teststring\n haha";
        String path = "testfile.test";
        Util.stringToFile(inputString, path);
        String outputString = Util.fileToString(path);
        Assert.assertEquals(inputString, outputString);
    }
}
