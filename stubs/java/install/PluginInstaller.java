// Stand-in for the plugin loader framework's installer (install), which cannot be had: nothing is
// unpacked, the install step is run as given, on the calling thread.
package install;

public class PluginInstaller {
    public void install(Runnable installStep) {
        installStep.run();
    }
}
