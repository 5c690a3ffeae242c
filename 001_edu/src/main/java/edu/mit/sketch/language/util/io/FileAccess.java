/*
 * Walks a directory tree to count files whose path ends with a given suffix, ignoring case, and to
 * map between such files and zero-based positions in that walk. All three methods recurse through
 * children in the order check.list() returns, so getIthFile and getFileNum number files the same
 * way only while the tree stays unchanged.
 */
package edu.mit.sketch.language.util.io;

import java.io.File;

public class FileAccess {
    public static int numFiles(File check, String end){
	int num = 0;
	if(check.isDirectory()){
	    String contents[] = check.list();
	    for(int i = 0; i < contents.length; i++)
		num +=  numFiles(new File(check, contents[i]),end); 
	    
	}
	else if(check.isFile()){
	    if (check.getPath().toLowerCase().endsWith(end.toLowerCase()))
		num++;
	}
	else
	    System.out.println(check.getPath() + "Is not directory or file");
	return num;
    }

    public static File getIthFile(File check, String end, int fileNumToGet){
	if(check.isDirectory()){
	    String contents[] = check.list();
	    for(int i = 0; i < contents.length; i++){
		File daughter = (new File(check, contents[i]));
		int num =  numFiles(daughter,end); 
		// Whole subtrees are skipped by their match counts: with children holding 2 and 3 matches
		// and fileNumToGet 3, the first is skipped leaving 1, then the search descends into the
		// second for its match 1.
		if (num > fileNumToGet) 
		    return getIthFile(daughter, end, fileNumToGet);
		fileNumToGet = fileNumToGet - num;
	    }
	    return null;
	}
	else if(check.isFile()){
	    if (check.getPath().toLowerCase().endsWith(end.toLowerCase())){
		if (fileNumToGet == 0)
		    return  check ;
	    }
	}
	else
	    System.out.println("Is not directory or file");
	return null;
    }

    public static int getFileNum(File check, String end, String name){
	int num = 0;
	if(check.isDirectory()){
	    String contents[] = check.list();
	    for(int i = 0; i < contents.length; i++){
		File daughter = (new File(check, contents[i]));
		int daughternum = getFileNum(daughter,end, name); 
		// -1 means the name is not under daughter, so all its matches come before the target.
		if (daughternum ==(-1))
		    num += numFiles(daughter,end);
		else
		    return num + daughternum;
	    }
	}
	else if(check.isFile()){
	    if (check.getName().equals(name))
		return num;
	}
	else
	    System.out.println("Is not directory or file");
	return -1;
    }
}
