/*
 * Moves a file from the item's device path into a destination directory and reports to a transfer
 * handler. It copies in 1 KB chunks and deletes the source only after a full copy. Arguments are
 * the S3Item, the FileTransferHandler and the directory. Progress values double as a protocol,
 * handled on the UI thread in onProgressUpdate: two nulls mean failure, equal values mean
 * completion, and smaller positive values report progress.
 */
package de.talvivio.navigator.objects;

import android.os.AsyncTask;

import de.talvivio.navigator.AwsError;
import de.talvivio.navigator.S3Item;
import de.talvivio.navigator.managers.ResourceManager;
import de.talvivio.navigator.utils.DataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MoveTask  extends AsyncTask<Object, Long, Boolean> {
    private S3Item s3Item;
    private String destinationDir = "";
    private ResourceManager.FileTransferHandler moveHandler;

    @Override
    protected Boolean doInBackground(Object... strings){
        // Each failed argument check publishes the null pair, the failure signal, and returns
        // false.
        if(strings.length<3) {
            publishProgress(null,null);
            return false;
        }


        if (!(strings[0] instanceof S3Item)) {
            publishProgress(null,null);
            return false;
        }
        s3Item = (S3Item) strings[0];


        if (!(strings[1] instanceof ResourceManager.FileTransferHandler)) {
            publishProgress(null,null);
            return false;
        }
        moveHandler = (ResourceManager.FileTransferHandler) strings[1];


        if (!(strings[2] instanceof String)) {
            publishProgress(null,null);
            return false;
        }
        destinationDir = (String) strings[2];


        // check item parameters
        String baseName = s3Item.getFileName();
        String localFileName = s3Item.getDevicePath();
        // The directory is joined directly to the name, so it must end with a separator: "maps/"
        // plus "a.map" gives "maps/a.map".
        String destinationFile = destinationDir+baseName;

        File localFile = new File(localFileName);
        final long fileSize;
        if (localFile.exists()) {
            fileSize = localFile.length();
        } else {
            // A missing source gives size 0. Opening it below then throws and takes the failure
            // path.
            fileSize = 0;
        }

        File destinationFolder = new File(destinationDir);
        if (!destinationFolder.exists()) {
            destinationFolder.mkdirs();
        }
        File destinationFileObject = new File(destinationFile);
        // A file already at the destination is deleted first; a directory at that path is left
        // alone.
        if (destinationFileObject.isFile() && destinationFileObject.exists()) {
            destinationFileObject.delete();
        }


        long amountRead = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(localFileName);
            out = new FileOutputStream(destinationFile);
            byte[] buff = new byte[1024];
            int read;
            while((read = in.read(buff)) != -1){
                // Cancellation becomes an IOException so it shares the cleanup and failure signal
                // below.
                if(isCancelled()) throw new IOException("Move cancelled");
                amountRead+=read;
                // The chunk that reaches exactly fileSize is not published, because equal values
                // mean completion and the source still exists. For 2500 bytes, 1024 and 2048 are
                // reported and 2500 is not.
                if(amountRead != fileSize){
                    publishProgress(amountRead, fileSize);
                }

                out.write(buff, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            //File not found or IO error
            DataUtils.deletePath(destinationFile);

            publishProgress(null,null);
            return false;

        } finally {
            // close streams
            try {
                // A stream that never opened is null here, and that NullPointerException is caught
                // together with close errors.
                in.close();
                out.flush();
                out.close();
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Reached only when the copy loop ended without error; the source is deleted, then the
        // completion pair is sent.
        DataUtils.deletePath(localFileName);
        publishProgress(fileSize,fileSize);
        return true;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if(values.length!=2 || values[0]==null || values[1]==null){
            moveHandler.onTransferFailed(s3Item.getDevicePath(), AwsError.IO_ERROR);
            return;
        }

        // Equal values mean completion. An empty but existing source sends 0 and 0 and also
        // finishes here.
        if(values[0].longValue()==values[1].longValue()){
           moveHandler.onTransferFinished(s3Item);
           return;
        }

        // Only counts strictly between zero and the size are forwarded. Counts beyond the size
        // measured at the start are dropped.
        if(values[0]<values[1]&&values[0]>0)
            moveHandler.onTransferProgressChange(s3Item,values[0],values[1]);
    }
}
