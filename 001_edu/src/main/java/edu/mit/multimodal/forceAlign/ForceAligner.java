/*
 * Runs word-level forced alignment for one audio file and a list of timed utterances and builds an
 * annotation graph of aligned words. preSphinx writes three things into dir: transcript.cor (a
 * fixed header line, then each utterance's text), control.ctl (one name audio_i per utterance) and
 * one sox-trimmed wav per utterance. sphinxify runs the aligner command on dir and returns its log
 * file. parseSphinx reads that log section by section and makes one "utterance" annotation, with a
 * "word" feature, per aligned word. The index i ties together control entry i, file audio_i.wav
 * and log section "Utt audio_i", so the speech list must stay in the same sorted order through
 * every step.
 */
package edu.mit.multimodal.forceAlign;

import ag.AGSet;

import edu.mit.multimodal.CorpusManager;
import edu.mit.multimodal.SpeechList;
import edu.mit.multimodal.TranscriptAnalyzer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Interface between this code and Sphinx 2.
 *
 */

public class ForceAligner{
   
   /**
    * Constructor takes a transcript of speech, the file for the audio, and
    * a tempdir in transcript-control arrangement.
    */

   protected SpeechList speech;
   /**
    * Sorting here, and again before the transcript is written, keeps utterance i the same in the
    * transcript, the control file, the wav names and the log parsing.
    */
   public ForceAligner(SpeechList p_speech, File p_audio, File p_dir){
      speech = p_speech;
      speech.sort();
      audio = p_audio;
      dir = p_dir;
   }

   /**
    * Makes transcript file from speech
    */

   protected File makeTranscript()
   throws IOException
   {
      File l_transcript =  new File(dir, "transcript.cor");
      // The file is marked for deletion when the JVM exits unless keep_dir is set, which main does
      // for the -v flag.
      if(!keep_dir) l_transcript.deleteOnExit();
      PrintStream trans_out = new PrintStream(new FileOutputStream(l_transcript));
      trans_out.println("*align_all*");
      speech.sort();

      for(int i = 0; i < speech.size(); i++){
         trans_out.println(speech.getSpeech(i).getWord());
      }
      trans_out.close();
      return l_transcript;
   }

   /**
    * Makes control file from speech info
    */

   protected File makeControl()
   throws IOException
   {
      File l_control = new File(dir, "control.ctl");
      if(!keep_dir) l_control.deleteOnExit();
      PrintStream control_out = new PrintStream(new FileOutputStream(l_control));
      for(int i = 0; i < speech.size(); i++){
         // Entry i names the wav file that makeWaves writes for utterance i, minus its extension.
         control_out.println("audio_" + i);
      }
      return l_control;
   }

   /**
    * Makes resampled .wav files using sox for each of the speeches
    * Currently inefficient - only optimized so as not to create the same file twice
    */

   protected void makeWaves()
   throws IOException
   {
      for(int i = 0; i < speech.size(); i ++){
         File audio_file = new File(dir, "audio_" + i + ".wav");
         // An existing audio_i.wav is kept as it is, so repeated calls do not run sox again for
         // that index.
         if(audio_file.exists()){
            continue;
         }
         if(!keep_dir) audio_file.deleteOnExit();
         // Speech times are in ticks, 600 per second. For start 1200 and stop 3000, the command
         // ends "trim 2.0 3.0": it begins at second 2.0 and keeps 3.0 seconds, resampled to 16 kHz
         // mono, 16-bit unsigned.
         String sox_string = sox_loc + " " + audio + " " + sox_flags + " "
         + audio_file.getPath() + " trim " + ticksToSec(speech.getSpeech(i).start)
         + " " + ticksToSec(speech.getSpeech(i).stop - speech.getSpeech(i).start);
         try{
            Process p = Runtime.getRuntime().exec(sox_string);
            DataInputStream in =
            new DataInputStream(p.getInputStream());
            byte[] buf = new byte[256];
            int cbRead; 
            // sox's standard output is echoed to the console and read to the end before waitFor is
            // called.
            while((cbRead = in.read(buf)) != -1){
               System.out.print(new String(buf, 0, cbRead, "US-ASCII"));
            }
            p.waitFor();
         }
         catch(IOException e){
            e.printStackTrace();
         }
         catch(InterruptedException e){
            e.printStackTrace();
         }
      }
   }

   /**
    * Make the three required files: control, etc, transcript, etc, and
    * .wav files
    */
   public File preSphinx(){
      try{
         transcript = makeTranscript();
         control = makeControl();
         makeWaves();
      }
      catch(IOException e){
         e.printStackTrace();
         System.err.println("Could not initialize Sphinx configuration files"); 
         // Any failure to write the files ends the program with exit status 0 after the message.
         System.exit(0);
      }
      return dir;
   }

   /**
    * Calls the aligner named by the sphinx.align setting (sphinx2-align-fulldict by default)
    * as "<aligner> <dir> <log>", on the created files in dir
    * The process output is kept in sphinx_output; results are taken from the log file
    */
   public File sphinxify(File dir){
      //create files if needed
      if(transcript == null || control == null) preSphinx();

      // The aligner writes its log to dir/logfn, and the path is passed on the command line.
      // parseSphinx reads this file, not the captured process output.
      File log = new File(dir,"logfn");
      if(!keep_dir) log.deleteOnExit();
      String sphinx_str = System.getProperty("sphinx.align", "sphinx2-align-fulldict") + " " + dir + " " + log.getPath();

      try{

         Process sphinx_proc = Runtime.getRuntime().exec(sphinx_str);
         final InputStream err = sphinx_proc.getErrorStream();
         // Standard error is drained on its own thread while this thread reads standard output, so
         // neither pipe can fill and stall the aligner.
         new Thread(){
            public void run(){
               try{
                  byte[] ebuf = new byte[256];
                  while(err.read(ebuf) != -1){}
               }
               catch(IOException e){
                  e.printStackTrace();
               }
            }
         }.start();
         // Output is read until the stream closes before waiting, so the aligner is not blocked
         // on a full pipe.
         DataInputStream in = new DataInputStream(sphinx_proc.getInputStream());
         StringBuilder out = new StringBuilder();
         byte[] buf = new byte[256];
         int cbRead;
         while((cbRead = in.read(buf)) != -1){
            out.append(new String(buf, 0, cbRead, "US-ASCII"));
         }
         sphinx_output = out.toString();

         sphinx_proc.waitFor();

      }
      catch(IOException e){
         e.printStackTrace();
      }
      catch(InterruptedException e){
         e.printStackTrace();
      }
      return log;
   }

   protected int csToTicks(int cs){
      // Six ticks per hundredth of a second, matching 600 ticks per second; 50 becomes 300 ticks,
      // which is 0.5 s.
      return 6*cs;
   }

   protected double ticksToSec(int ticks){
      // For example, 900 ticks gives 1.5 seconds.
      return (double)ticks/(600.0);
   }

   public AGSet parseSphinx(File sphinxlog){
      // The id is the audio file name up to its first dot, so "abc.wav" gives "abc". It names the
      // set, the timeline and the AG.
      String[] id_results = Pattern.compile("\\.").split(audio.getName());

      String id = id_results[0];
      AGSet agset = new AGSet(id);
      double temp_stop_time = 0.0;

      double last_segment_stop = 0.0;

      double bloat_rate = 0.0;
      try{
         String tl = agset.createTimeline(id);
         String words = agset.createAG(id,tl,"words");
         agset.setFeature(words,"creator","Pat Sample");
         agset.setFeature(words,"time-aligner","Sphinx-2");
         agset.setFeature(words,"date", new Date().toString());

         // One reader is shared by all utterances: each pass over i resumes where the previous one
         // stopped. The log therefore has to list audio_0, audio_1 and so on in that order, or
         // later sections are missed.
         BufferedReader r = new BufferedReader(new FileReader(sphinxlog));
         Pattern p_align_start = Pattern.compile("\\s*Word.*$",Pattern.MULTILINE);
         Pattern p_align_stop = Pattern.compile("\\s*Phone.*$",Pattern.MULTILINE);
         Pattern p_error = Pattern.compile(".*ERROR.*$",Pattern.MULTILINE);
         for(int i = 0; i < speech.size(); i++){

            Pattern p_start = Pattern.compile("INFO.*Utt audio_"+i+"\\s*$",Pattern.MULTILINE);
            Pattern p_good_stop = Pattern.compile("acscr.*$",Pattern.MULTILINE);
            Pattern p_bad_stop = Pattern.compile(".*No alignment for audio_"+i+"\\s*$");
            Pattern p_stop_indicator = Pattern.compile("\\s*\\<\\/s\\>.*$",Pattern.MULTILINE);

            boolean stopped = false;
            boolean started = false;
            boolean align_started = false;
            boolean align_stopped = false;
            // Per utterance: reading starts after the "INFO ... Utt audio_i" line and word rows
            // begin after a "Word" header. Rows end at a "Phone" line, and the utterance ends at
            // an "acscr" line or a "No alignment for audio_i" line. The loop also stops once the
            // reader reports no more ready input.
            while(r.ready() && !stopped){
               String line = r.readLine();
               Matcher m_start = p_start.matcher(line);
               Matcher m_good_stop = p_good_stop.matcher(line);
               Matcher m_bad_stop = p_bad_stop.matcher(line);
               Matcher m_stop_indicator = p_stop_indicator.matcher(line);
               Matcher m_align_start = p_align_start.matcher(line);
               Matcher m_align_stop = p_align_stop.matcher(line);
               Matcher m_error = p_error.matcher(line);
               String[] result;

               // ERROR lines are echoed with a "* " prefix whatever state the parse is in.
               if(m_error.matches()){
                  System.err.println("* "+line);
               }

               if(started && !stopped){
                  // The end column of the "</s>" row is kept so that the running segment end can
                  // be advanced when the utterance finishes.
                  if(m_stop_indicator.matches()){
                     result = Pattern.compile("\\s+").split(line);
                     String word = result[1];
                     int start = Integer.parseInt(result[2]);
                     int stop = Integer.parseInt(result[3]);
                     temp_stop_time = stop;
                  } 

                  if(m_good_stop.matches()){
                     stopped = true;
                     last_segment_stop = last_segment_stop + temp_stop_time - bloat_rate;
                  }
                  if(m_bad_stop.matches()){
                     stopped = true;
                     // This fallback runs only when no word rows were seen. The text is split on
                     // whitespace and spread evenly. For example, 4 words over 1.0 to 2.0 s give
                     // the second word r1 0.25 and r2 0.5, so it spans 1250 to 1500 ms.
                     if(!align_started){
                        System.err.println("No alignment for "+i+":"+speech.getSpeech(i).toString());
                        double start = ticksToSec(speech.getSpeech(i).start);
                        double stop = ticksToSec(speech.getSpeech(i).stop);

                        //spread the words evenly over the utterance
                        String[] input = Pattern.compile("\\s+").split(speech.getSpeech(i).getWord());
                        for(int j = 0; j < input.length; j++){
                           double r1 = (double)j/(double)input.length;
                           double r2 = (j+1.0)/(double)input.length;
                           double local_start = r1*stop + (1.0-r1)*start;
                           double local_stop = r2*stop + (1.0-r2)*start;
                           createWordAnnotation(agset,words,(int)(local_start*1000.0),(int)(local_stop*1000.0),input[j]);
                        }
                     }

                  }
               

                  // The "Word" header itself is not parsed, because align_started is set only
                  // after this block.
                  if(align_started && !align_stopped){
                     if(m_align_stop.matches()){
                        align_stopped = true;
                     }else{
                        // Indexes 1 to 3 assume the row begins with whitespace, which the split
                        // turns into an empty first field.
                        result = Pattern.compile("\\s+").split(line);
                        String word = result[1];
                        int start = Integer.parseInt(result[2]);
                        int stop = Integer.parseInt(result[3]);
                        // The columns are multiplied by 10, and the utterance start is added in
                        // milliseconds. Column 25 with an utterance start of 1200 ticks (2.0 s)
                        // gives 250 + 2000 = 2250 ms.
                        start = start*10+(int)(ticksToSec(speech.getSpeech(i).start)*1000.0)-(int)(bloat_rate*i);
                        stop = stop*10 +(int)(ticksToSec(speech.getSpeech(i).start)*1000.0)-(int)(bloat_rate*i);

                        // Anything from "(" onward is dropped, so "the(2)" is stored as "the".
                        String[] word_result = Pattern.compile("\\(").split(word);
                        // SIL, <s> and </s> rows get no annotation.
                        if(!word.equals("SIL") && !word.equals("<s>") && !word.equals("</s>")) createWordAnnotation(agset, words, start, stop, word_result[0]);

                     }
                  }

                  if(m_align_start.matches()){
                     align_started = true;
                  }
               }
               if(!started && m_start.matches()){
                  // The start line is only recorded here, after the started block, so it is never
                  // parsed as content.
                  started = true;
               }
            }

         }
         r.close();
      
         return agset;
      }catch(Exception e){e.printStackTrace();}

      // After an exception, the set is returned holding whatever was created before it.
      return agset;
   }
   private AGSet createWordAnnotation(AGSet agset, String timeline, int start, int stop, String word)
   throws Exception {
      // The id passed in is the words AG made in parseSphinx; each word gets its own pair of
      // anchors, in milliseconds.
      String start_anchor = agset.createAnchor(timeline, start, "milliseconds", "");
      String stop_anchor = agset.createAnchor(timeline,stop, "milliseconds", "");
      String ann = agset.createAnnotation(timeline, start_anchor, stop_anchor, "utterance");
      agset.setFeature(ann, "word", word);
      return agset;
   }

   /**
    * Runs the sphinx.align aligner and parses the results into a XML AG file
    */

   public AGSet forceAlign(){
      // Uses the dir given to the constructor; transcript and control files are created first if
      // they do not exist.
      File splog = sphinxify(dir);
      return parseSphinx(splog);
   }

   public static void main(String[] argv){
      try{
         String prefix = argv[0];
         File l_dir = CorpusManager.findDir(prefix);

         // keep_dir must be set before any file is made, because deleteOnExit is registered as
         // each file is created.
         if(argv.length>1 && argv[1].equals("-v")){keep_dir = true; System.err.println("Keeping temporary files");};
         TranscriptAnalyzer ta =
         new TranscriptAnalyzer(new File(l_dir, prefix + ".transcript.xml" ));
         ForceAligner aligner =
         new ForceAligner(ta.getUtterances(), new File(l_dir, prefix + ".wav"), l_dir);
         // sphinxify calls preSphinx itself, because the transcript and control files have not
         // been made yet at this point.
         File logfile = aligner.sphinxify(l_dir);
         AGSet agset = aligner.parseSphinx(logfile);
         File outfile = new File(l_dir, prefix + ".ag.xml");
         BufferedWriter writer = new BufferedWriter(new PrintWriter(new FileOutputStream(outfile)));
         String xmlstr = agset.toString();
         System.out.println("XML length: "+xmlstr.length());
         int buffsize = 64;
         // Writes in 64-character chunks. A length of 130 gives 3 passes of 64, 64 and 2. When the
         // length is a multiple of 64, the last pass writes 0 characters.
         for(int i = 0; i < (xmlstr.length()/buffsize)+1; i++){
            int amount = Math.min(buffsize, xmlstr.length() - (i*buffsize));
            writer.write(xmlstr,i*buffsize,amount);
         }
         writer.close();
      }
      catch(Exception e){
         e.printStackTrace();
         // The usage text is printed after any exception, including a missing prefix argument.
         System.out.println("Usage:\nForceAligner [prefix] <-v>");
      }
   }

   protected File transcript = null;
   protected File control = null;
   protected File audio = null;
   protected File dir = null;
   protected String sphinx_output;
   /**
    * This flag is static, so one setting covers every instance in the JVM.
    */
   public static boolean keep_dir = false;
   public static String sox_loc = "sox";
   public static String sox_flags = " -r 16000 -e unsigned-integer -b 16 -c 1 ";
   public static String sphinx_loc = "sphinx2-batch";
   public static String dict_loc = "edu.mit.multimodal.forceAligner.cmudict06";
   public static String model_loc = "edu.mit.multimodal.forceAligner.model";
   public static String sphinx_flags = "-adcin TRUE -adcext wav "
                                    + " -ctloffset 0 -ctlcount 500000000 "  
                                    + "-agcmax TRUE -langwt 6.5 -fwdflatlw 8.5 -rescorelw 9.5 -ugwt 0.5 "
                                    + "-fillpen 1e-10 -silpen 0.005 -inspen 0.65 "
			                     + "-top 1 -topsenfrm 3 -topsenthresh -70000 -beam 2e-06 "
                                    + "-npbeam 2e-06 -lpbeam 2e-05 -lponlybeam 0.0005 -nwbeam 0.0005 "
                                    + "-fwdflat FALSE -fwdflatbeam 1e-08 -fwdflatnwbeam 0.0003 -bestpath TRUE";

}
