package com.syvodor.push.tool;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class LogFileWriter {
    private BufferedWriter writer;

    public LogFileWriter(Context context, String fileName, boolean append)
    {
        try
        {
            // MODE_APPEND keeps an existing file's content; MODE_PRIVATE replaces it.
            this.writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(fileName, append ? Context.MODE_APPEND : Context.MODE_PRIVATE)));
            return;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    // 写入后即关闭文件
    public final void write(String text)
    {
        // Null when the constructor could not open the file; writing is then skipped.
        if (this.writer != null)
        {
            try
            {
                this.writer.write(text);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Closing also flushes the buffer, so nothing reaches the file until this
                    // runs.
                    this.writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
