package com.syvodor.push.tool;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class LogFileWriter {
    private BufferedWriter writer;

    public LogFileWriter(Context paramContext, String paramString, boolean paramBoolean)
    {
        try
        {
            // MODE_APPEND keeps an existing file's content; MODE_PRIVATE replaces it.
            this.writer = new BufferedWriter(new OutputStreamWriter(paramContext.openFileOutput(paramString, paramBoolean ? Context.MODE_APPEND : Context.MODE_PRIVATE)));
            return;
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            localFileNotFoundException.printStackTrace();
        }
    }

    // 写入后即关闭文件
    public final void write(String paramString)
    {
        // Null when the constructor could not open the file; writing is then skipped.
        if (this.writer != null)
        {
            try
            {
                this.writer.write(paramString);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
            finally
            {
                try
                {
                    // Closing also flushes the buffer, so nothing reaches the file until this
                    // runs.
                    this.writer.close();
                }
                catch (IOException localIOException)
                {
                    localIOException.printStackTrace();
                }
            }
        }
    }
}
