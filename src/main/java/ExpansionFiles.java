/*
 * Keeps a process-wide list of expected expansion files, each recorded as main or patch with a
 * version and byte size, and answers questions about them against the current loader activity.
 * Files are registered first through ExpansionFilesAddFile. The delivery check, the two path
 * lookups and the download launcher all read the activity from LoaderAPI, and return false, null
 * or nothing when there is none. The path lookups turn an entry into a file name with Helpers and
 * then into a full save path.
 */
import android.app.Activity;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.Helpers;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.garbevel.downloader.DownloaderActivity;

import java.util.ArrayList;
import java.util.List;

class ExpansionFiles {

    /**
     * Immutable record of one expected file; mIsMain picks main versus patch naming when Helpers
     * builds the file name.
     */
    private static class XAPKFile {

        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * Static, so every instance shares it; stays null until the first add, and entries are only
     * appended, so adding the same file twice keeps both.
     */
    private static List<XAPKFile> xAPKS = null;

    public void ExpansionFilesAddFile(boolean isMain, int fileVersion, long fileSize) {

        if (xAPKS == null)
            xAPKS = new ArrayList<XAPKFile>();

        xAPKS.add(new XAPKFile(isMain, fileVersion, fileSize));
    }

    /**
     * Returns true only when each registered file is found with its recorded size. With nothing
     * registered the answer is true, since there is nothing to wait for; with no activity it is
     * false.
     */
    public boolean ExpansionFilesDelivered() {
        LoaderActivity activity = LoaderAPI.getActivity();

        if (activity == null)
            return false;

        if (xAPKS == null)
            return true;

        for (XAPKFile xf : xAPKS) {
            String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);
            
            if (!Helpers.doesFileExist(activity, fileName, xf.mFileSize, false))
                return false;
        }

        return true;
    }

    public String ExpansionFilesMainPath() {

        LoaderActivity activity = LoaderAPI.getActivity();

        if (activity == null || xAPKS == null)
            return null;

        // Registration order decides: the first main entry wins and any later main entries are
        // ignored.
        for (XAPKFile xf : xAPKS) {
            if (xf.mIsMain) {
                String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);

                return Helpers.generateSaveFileName(activity, fileName);
            }
        }

        return null;
    }

    public String ExpansionFilesPatchPath() {

        LoaderActivity activity = LoaderAPI.getActivity();

        if (activity == null || xAPKS == null)
            return null;

        // Same search as the main path, but it matches the first entry whose main flag is false.
        for (XAPKFile xf : xAPKS) {
            if (!xf.mIsMain) {
                String fileName = Helpers.getExpansionAPKFileName(activity, xf.mIsMain, xf.mFileVersion);

                return Helpers.generateSaveFileName(activity, fileName);
            }
        }

        return null;
    }

    public void ExpansionFilesStartDownload() {

        final int request_code = 0;

        final Activity activity = LoaderAPI.getActivity();

        if (activity == null)
            return;


        Intent result_intent = new Intent(activity, DownloaderActivity.class);

        // Opens the downloader screen for a result under request code 0.
        activity.startActivityForResult(result_intent, request_code);
    }
}
