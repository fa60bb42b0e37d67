package gametask;

import com.eldanex.gamesdk.CloudGameService;

public abstract class CloudGameHolder {

    /**
     * The single shared CloudGameService, created when this holder class is first initialized.
     */
    public static final CloudGameService instance = new CloudGameService();
}
