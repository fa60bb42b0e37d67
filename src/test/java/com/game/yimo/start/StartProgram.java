package com.game.yimo.start;

import org.junit.Test;

import java.io.File;

/**
 * The start command: Android's part, played by Robolectric. It starts the stand-in server, lets
 * Robolectric create the application from the manifest and starts the program as AppStart does,
 * with the steps given in the system property start.steps, separated by ';'. After the start and
 * after each step it writes the screen as a PNG and its visible texts to start.out (target/start).
 */
public class StartProgram extends AppStartTestBase {

    @Test
    public void start() throws Exception {
        new AppStart(new File(System.getProperty("start.out", "target/start")))
                .start(System.getProperty("start.steps", ""));
    }
}
