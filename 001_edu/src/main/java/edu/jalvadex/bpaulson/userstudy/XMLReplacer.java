/*
 * Rewrites every file in a user-chosen directory in place, replacing "false" with "true" and "-1"
 * with a shape value on each line.
 */
package edu.jalvadex.bpaulson.userstudy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.swing.JFileChooser;

public class XMLReplacer {

	public static void main(String args[]) {

		JFileChooser f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		f.showOpenDialog(null);
		File dir = f.getSelectedFile();
		File[] files = dir.listFiles(new FilesOnlyFilter());
		String shape1 = "8";
		String shape2 = "8";
		for(int i=0; i<files.length; i++){
			File x = files[i];
			StringBuffer sb = new StringBuffer();
			try{
				FileReader fr = new FileReader(x);
				BufferedReader br = new BufferedReader(fr);
				String s = br.readLine();
				String shape = shape1;
				while(s!=null){
					s = s.replace("false", "true");
					String old = s;
					s = s.replace("-1", shape);
					// A changed line means some "-1" was replaced, so later lines use shape2.
					if(s.compareToIgnoreCase(old)!= 0){
						shape = shape2;
					}
					// readLine drops line terminators, so each line is rejoined with "\n", the
					// last one included.
					s = s+"\n";
					sb.append(s);
					s = br.readLine();
				}
				br.close();
				fr.close();
				// The whole file is already buffered and closed, since opening the writer
				// truncates it.
				FileWriter fw = new FileWriter(x);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(sb.toString());
				bw.close();
				fw.close();
			} catch (Exception e){}
		}
	}
}
