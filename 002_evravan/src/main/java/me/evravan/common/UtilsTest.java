package me.evravan.common;

import junit.framework.Assert;

import org.junit.Test;

public class UtilsTest {


    @Test
    public void FileStringTest() {
        String inputString = "this is a teststring\n haha";
        String path = "testfile.test";
        Utils.stringToFile(inputString, path);
        String outputString = Utils.fileToString(path);
        Assert.assertEquals(inputString, outputString);
    }
}
