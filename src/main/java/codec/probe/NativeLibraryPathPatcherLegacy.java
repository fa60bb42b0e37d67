/*
 * Puts a directory first in a class loader's native library search path by reflection on its
 * pathList. It drops an earlier entry equal to the directory, inserts the directory at index 0 of
 * nativeLibraryDirectories and appends systemNativeLibraryDirectories. The combined list is
 * rebuilt into path elements by the three-argument makePathElements, whose result replaces
 * nativeLibraryPathElements.
 */
package codec.probe;

import com.obrevo.utils.WLCGShareReflectUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class NativeLibraryPathPatcherLegacy {
    public static void addNativeLibraryDir(
            ClassLoader classLoader, File archiveDir)
            throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Object pathList = WLCGShareReflectUtil.findField(classLoader, "pathList").get(classLoader);

        // A non-null list is the one held by pathList and is edited in place; a list created for a
        // null field stays local.
        List<File> nativeLibraryDirectories = (List<File>) WLCGShareReflectUtil.findField(pathList, "nativeLibraryDirectories").get(pathList);
        if (nativeLibraryDirectories == null) {
            nativeLibraryDirectories = new ArrayList<>(2);
        }

        // Only the first equal entry is removed before reinsertion, so a directory already present
        // moves to the front instead of repeating.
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
        List<File> allNativeLibraryDirectories = new ArrayList<>(
                nativeLibraryDirectories.size() + systemNativeLibraryDirectories.size() + 1);
        allNativeLibraryDirectories.addAll(nativeLibraryDirectories);
        allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

        // The File argument is null and the last list is created here and dropped, so nothing the
        // method adds to it is examined.
        Object[] nativeLibPathElements = (Object[]) WLCGShareReflectUtil.findMethod(pathList,
                "makePathElements", List.class, File.class, List.class).invoke(pathList, allNativeLibraryDirectories, null, new ArrayList<>());

        WLCGShareReflectUtil.findField(pathList, "nativeLibraryPathElements").set(pathList, nativeLibPathElements);
    }
}
