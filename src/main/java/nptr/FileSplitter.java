/*
 * Splits a sequence file larger than 10 MiB into several .nf files in the same folder, dealing
 * records that each begin with a ">" line to the outputs in turn. split() reads the file once,
 * holding the current record in a buffer and writing it out when the next header arrives. When
 * Main.GUI is set, a SplashWindow shows progress in bytes read. run() performs the split on this
 * thread but discards the returned paths.
 */
package nptr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

import nptr.utils.Utils;

public class FileSplitter extends Thread implements Runnable {
    /**
     * Path of the file to split
     */
    private String file;
    /**
     * Window displaying the progress of the process
     */
    private SplashWindow process;

    public FileSplitter() {
        this("");
    }

    public FileSplitter(String file) {
        this.file=file;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Split a file in several ones
     * Separate the file according to markers ">"
     *
     * @return String[]
     */
    public String[] split() {
        // Default result: a file of at most 10 MiB, or an empty one (ceil of 0 is 0), is returned
        // alone and unchanged.
        String[] paths={file};

        try {
            File fic=new File(file);
            BufferedReader in=new BufferedReader(new FileReader(fic));

            long size=fic.length();
            //One output file per started block of 10Mbytes
            int numOutputFiles=(int)Math.ceil(size/10485760.0);//10,485,760

            if(numOutputFiles>1){
                if(Main.GUI){
                  process=new SplashWindow(nFrame.getInstance(),(int)fic.length());
                  process.setTitle("Examinating the file");
                  process.setStatus("The file is splitted in "+numOutputFiles+" files");
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                int loopCounter=0;
                paths=new String[numOutputFiles];
                PrintWriter[] fileHandles = new PrintWriter[numOutputFiles];

                for(int i=0; i<numOutputFiles; i++){
                    String parent="";
                    if(fic.getAbsoluteFile().getParentFile()!=null)
                        parent=fic.getAbsoluteFile().getParentFile().toString();//Name of the current folder
                    // A file "seq.fa" split three ways yields parts suffixed _0, _1 and _2 with
                    // the .nf extension.
                    String path=parent+File.separator+Utils.getName(fic.getName())+"_"+i+".nf";
                    paths[i]=path;
                    fileHandles[i]=new PrintWriter(new FileOutputStream(path));
                }

                String s="";
                int l=0;
                int lengthOfTask=0;
                StringBuffer stringSeq = new StringBuffer();

                if(Main.GUI){
                    process.setTitle("Splitting file "+fic.getName());
                    process.setStatus("Wait a moment during the splitting of files... ");
                }
                //Sequences are dealt in turn to the output files
                while ((s=in.readLine())!=null){
                    // Wraps the round-robin index before it is used, so with 3 outputs the records
                    // go to 0, 1, 2, 0, ...
                    if(loopCounter==numOutputFiles)
                        loopCounter=0;

                    if(s.startsWith(">")){
                        // The first line only starts the buffer; each later header flushes the
                        // finished record to the current output.
                        if (l!=0){
                            fileHandles[loopCounter].print(stringSeq.toString());
                            stringSeq = new StringBuffer();
                            stringSeq.append(s + "\n");
                            loopCounter++;
                        }
                        else
                            stringSeq.append(s + "\n");
                    }
                    else
                        stringSeq.append(s + "\n");
                    // Counts line bytes without the newline, so the bar may stop short of the file
                    // length.
                    lengthOfTask+=s.getBytes().length;
                    if(Main.GUI)
                      process.setProgressValue(lengthOfTask);
                    l++;
                }
                if(Main.GUI)
                  process.close();

                // The last record has no following header to flush it, so it is always appended to
                // the first part.
                fileHandles[0].println(stringSeq);

                for(int i=0;i<numOutputFiles;i++)
                    fileHandles[i].close();
            }
            in.close();
          }
        catch (Exception ex) {
            ex.printStackTrace();
            // The parts may be incomplete: the file is handed back whole, as if not split.
            paths=new String[]{file};
        }
        // Callers get either the part paths or the original file path.
        return paths;
    }

    public void run() {
        split();
    }

}
