/*
 * Puts a directory first in a class loader's native library search path by editing its pathList
 * object through reflection. It removes an earlier copy of the directory from
 * nativeLibraryDirectories and inserts it at index 0. It then appends
 * systemNativeLibraryDirectories and rebuilds the path elements with the one-argument
 * makePathElements. The result is stored in nativeLibraryPathElements.
 */
package codec.probe;

import com.obrevo.utils.WLCGShareReflectUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class NativeLibraryPathPatcher {


    public static void addNativeLibraryDir(
            ClassLoader classLoader, File archiveDir)
            throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Object pathList = WLCGShareReflectUtil.findField(classLoader, "pathList").get(classLoader);

        // When not null, the list read here is changed in place; a new list made for a null field
        // is never written back.
        List<File> nativeLibraryDirectories = (List<File>) WLCGShareReflectUtil.findField(pathList, "nativeLibraryDirectories").get(pathList);
        if (nativeLibraryDirectories == null) {
            nativeLibraryDirectories = new ArrayList<>(2);
        }

        // Removing an earlier entry first keeps the directory from appearing twice; e.g. [b, a]
        // with a becomes [a, b].
        for (Iterator<File> i = nativeLibraryDirectories.iterator(); i.hasNext(); ) {
            File directory = i.next();
            if (archiveDir.equals(directory)) {
                i.remove();
                break;
            }
        }
        nativeLibraryDirectories.add(0, archiveDir);

        List<File> systemNativeLibraryDirectories = (List<File>) WLCGShareReflectUtil.findField(pathList,"systemNativeLibraryDirectories").get(pathList);
        if (systemNativeLibraryDirectories == null) {
            systemNativeLibraryDirectories = new ArrayList<>(2);
        }
        // Application directories come before system ones, so the inserted directory is listed
        // first; the extra capacity slot is never filled.
        List<File> allNativeLibraryDirectories = new ArrayList<>(
                nativeLibraryDirectories.size() + systemNativeLibraryDirectories.size() + 1);
        allNativeLibraryDirectories.addAll(nativeLibraryDirectories);
        allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

        Object[] nativeLibPathElements = (Object[]) WLCGShareReflectUtil.findMethod(pathList,
                "makePathElements", List.class).invoke(pathList, allNativeLibraryDirectories);

        WLCGShareReflectUtil.findField(pathList, "nativeLibraryPathElements").set(pathList, nativeLibPathElements);
    }
}
