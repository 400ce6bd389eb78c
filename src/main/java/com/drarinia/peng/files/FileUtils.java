/*
 * Static helpers for Android file work: reading text as one string or as a list of non-blank
 * lines, rewriting files line by line, raw byte reads and writes, directory creation, and cache
 * trimming against external storage space. The line-editing helpers (addLine, removeLine,
 * addLineIfAbsent, containsLine) read the whole file through readLines, which probes the file and
 * then decodes it with readLinesFromStream. They edit that list in memory and, where they change
 * it, write it back with writeLines, so blank lines are dropped on every rewrite. Most static
 * helpers log or print failures and return false, null, an empty value or nothing instead of
 * throwing. trimCacheDir combines the two size limits with availableStorageKb and
 * ModifiedTimeComparator to delete the oldest files first.
 */
package com.drarinia.peng.files;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件操作工具类
 *
 */
public class FileUtils {

	/**
	 * Cache limit in KB; trimCacheDir multiplies it by 1024 to compare it with a byte total, so
	 * 10*1024 KB means 10,485,760 bytes.
	 */
	private static int maxCacheSize = 10*1024; // 缓存最大容量
	/**
	 * Minimum free external space in KB (20*1024 = 20480), compared directly with
	 * availableStorageKb.
	 */
	private static int minFreeSpace = 20 * 1024; // 存储空间最小可保持空闲容量
	
	/**
	 * 按行读取txt文件
	 * @param path 文件路径 
	 * @return 文件内容
	 */
	public static String readTxtFile(String path){

		// Each line is prefixed with "\n", so a file holding the lines "a" and "b" yields
		// "\na\nb"; an empty, missing or unreadable file yields "".
		String result = "";  
		try {  
			File file=new File(path);  

			FileReader fileReader= new FileReader(file);
			BufferedReader bufferedReader =new BufferedReader(fileReader);              
			String lineTxt = null;  
			while((lineTxt = bufferedReader.readLine()) != null){  
				result+="\n"+lineTxt;  
			} 
			fileReader.close();           
		} catch (Exception e) {  
			System.err.println("ReadTxtFile "+path+" err: "+e.getMessage());  
		}           
		return result;
	}

	/**
	 * 读取txt文件按行读取
	 * @param path 文件路径
	 * @param encoding 编码格式
	 * @return 文件内容
	 */
	public String readFileWithCharset(String path,String encoding) throws IOException{

		String res=""; 
		// A blank encoding after trimming falls back to the platform default charset.
		encoding = encoding.trim();
		StringBuffer str = new StringBuffer("");
		try {
			FileInputStream fs = new FileInputStream(path);
			InputStreamReader isr;
			if (encoding.equals("")) {
				isr = new InputStreamReader(fs);
			} else {
				isr = new InputStreamReader(fs, encoding);
			}
			BufferedReader br = new BufferedReader(isr);
			try {
				String data = "";
				while ((data = br.readLine())!=null) {

					// Every line, including the last, gets a trailing "\n".
					str.append(data + "\n");
				}         
			} catch(Exception e){
				// A read failure midway keeps the text read so far and appends the exception's
				// text to it.
				str.append(e.toString());
			}
			res = str.toString();
			fs.close();
			br.close();
			isr.close();
		} catch(IOException es){
			// Failing to open the file, or an unknown encoding name (UnsupportedEncodingException
			// is an IOException), yields "".
			res = "";
		}

		return res;
	}
    /**
     * 是否为指定文件类型
     * @param fileName 文件名
     * @param type 文件后缀名
     * @return 文件名中是否含有该后缀
     */
	public static boolean hasExtension(String fileName, String type) {

		if (fileName == null || "".equals(fileName)) {
			return false;
		}
		// The extension is lowercased but the file name is not, and the match may sit anywhere in
		// the name: "a.txt.bak" with "TXT" is true, while "A.TXT" with "txt" is false.
		int index = fileName.lastIndexOf("."+type.toLowerCase());
		if(index != -1){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 从文件路径读取文件,按行读取
	 * @param path 文件路径
	 * @return 按行读取当前文件返回数据，失败时返回null
	 */
	public static List<String> readLines(String path) {

		// Decoding uses the platform default charset; readLinesFromStream applies its special
		// cases to it.
		Charset charset = Charset.defaultCharset();
		List<String> lines = null;
		InputStream fis = null;
		BufferedInputStream bufferedInputStream = null;

		// 先试读一次，确认文件可读
		try{
			// The probe opens the file and reads up to 1024 bytes, so a missing or unreadable file
			// returns null before any decoding starts.
			fis = new FileInputStream(path);
			bufferedInputStream = new BufferedInputStream(fis);
			byte[] buffer = new byte[1024];
			bufferedInputStream.read(buffer);
		}catch(FileNotFoundException e){
			Log.e("FileUtils", path + "文件找不到", e);
			return lines;
		}catch (IOException e) {
			Log.e("FileUtils", "IO流读取错误。", e);
			return lines;
		} finally{
			if (bufferedInputStream != null){
				try{
					bufferedInputStream.close();
				}catch(IOException e1){
					Log.e("FileUtils", "关闭文件流出错啦", e1);
				}
			}
			if (fis != null){
				try{
					fis.close();
				}catch(IOException e1){
					Log.e("FileUtils", "关闭文件流出错啦", e1);
					// A failure closing the probe stream also returns null, from inside the
					// finally block.
					return lines;
				}
			}
		}
		try {
			// A second stream is opened because the probe's stream is already closed;
			// readLinesFromStream closes this one.
			fis = new FileInputStream(path);
		}catch(FileNotFoundException e){
			Log.e("FileUtils", path + "文件找不到", e);
			return lines;
		}
		return readLinesFromStream(fis, charset);
	}

	/**
	 * 写行到文件中
	 * @param path 文件路径
	 * @param lines 写入的内容
	 * @return 是否写入成功
	 */
	public static boolean writeLines(String path, List<String> lines) {

		File file = new File(path);

		BufferedWriter writer = null;
		try {
			// FileWriter without append truncates the file, creating it if absent; each line is
			// followed by the platform line separator.
			writer = new BufferedWriter(new FileWriter(file));
			for (String line : lines) {
				writer.write(line);
				writer.newLine();
			}
			writer.flush();
			writer.close();
			return true;
		} catch (FileNotFoundException e) {
			Log.e("FileUtils", path + "文件未找到!", e);
			return false;
		} catch (IOException e) {
			Log.e("FileUtils", path + "文件操作错误!", e);
			return false;
		} finally {
			// Closing again after the close in the try has no further effect, and it covers the
			// case where the loop threw before that close.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e("FileUtils", "文件流关闭出错！" + e);
					return false;
				}
			}
		}
	}

	/**
	 * 追加row到文件中去
	 * @param path 文件路径
	 * @param content 追加的字符串
	 * @return 是否追加成功
	 */
	public static boolean addLine(String path, String content) {

		boolean result = false;
		// A missing file gives null and so false, so addLine never creates the file; the rewrite
		// also drops any blank lines.
		List<String> lines = readLines(path);
		if (lines == null) {
			return result;
		}
		lines.add(content);
		result = writeLines(path, lines);
		return result;
	}
	/**
	 * 从流中读取数据
	 * @param stream 输入流
	 * @param charset 字符编码
	 * @return 返回按行读取的数据
	 */
	public static List<String> readLinesFromStream(InputStream stream,
			Charset charset) {

		List<String> ret = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			// When the default charset reports itself as windows-1252, the stream is decoded with
			// the charset named "Unicode" instead.
			if("windows-1252".equals(charset.toString())){
				reader = new BufferedReader(new InputStreamReader(stream, "Unicode"));
			}else{
				reader = new BufferedReader(new InputStreamReader(stream,
						charset));
			}
			ret = new ArrayList<String>();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so the list holds only non-empty lines and a file of
				// blank lines gives an empty list.
				if(line != null && !"".equals(line)){
					ret.add(line);
				}
			}
		} catch (IOException e) {
			Log.e("FileUtils", "流读取错误!", e);
			// A partly read file counts as unreadable, so no caller rewrites it from the partial list.
			return null;
		} finally {
			if (reader != null) {
				try {
					// Closing the reader also closes the stream it wraps, so the caller cannot
					// reuse the stream.
					reader.close();
				} catch (IOException e) {
					Log.e("FileUtils", "关闭流出错！", e);
				}
			}
		}
		// 去除BOM头部可能存在的一段特殊符号
		if("UTF-8".equals(charset.toString())  || "UTF-16BE".equals(charset.toString())){
			// Stripping runs only when the charset name is exactly UTF-8 or UTF-16BE.
			stripBom(ret);
		}
		return ret;
	}
	/**
	 *  去除BOM头部可能存在的一段特殊符号
	 * @param content 原始内容
	 */
	private static void stripBom(List<String> content){
		byte[] bom = {(byte)0xEF,(byte)0xBB,(byte)0xBF};
		if (content.size()>0){
			String row = content.get(0);
			if (row != null && row.length() > 0){
				// The marker is these three bytes decoded with the platform default charset,
				// searched for anywhere in the first line.
				int pos = row.indexOf(new String(bom));
				if (pos != -1){
					content.remove(0);
					// The first line is replaced by the text after the character at pos; for pos 0
					// everything from index 1 onward is kept.
					content.add(0,row.substring(pos+1,row.length()));
				}
			}
		}
	}

	/**
	 * 清空文件
	 * @param path 文件路径
	 * @return 清空文件操作是否执行成功
	 */
	public static boolean clearFile(String path) {

		boolean result = false;
		File file = new File(path);

		// Only an existing file is cleared; a missing one returns false and is not created.
		if (!file.exists()) {
			return result;
		}

		FileWriter writer = null;
		try {
			// Opening a FileWriter without append already truncates the file to zero length;
			// writing "" adds nothing.
			writer = new FileWriter(file);
			writer.write("");
			writer.close();
			return true;
		} catch (FileNotFoundException e) {
			Log.e("FileUtils", path + "文件未找到!", e);
			return result;
		} catch (IOException e) {
			Log.e("FileUtils", path + "文件操作错误!", e);
			return result;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e("FileUtils", "文件流关闭出错！" + e);
				}
			}
		}
	}
    
	/**
	 *  将文件中指定内容删除
	 * @param path 文件路径
	 * @param content 特指删除的内容
	 * @return 删除文件操作是否成功
	 */
	public static boolean removeLine(String path, String content) {

		boolean result = false;
		List<String> lines = readLines(path);
		// List.remove(Object) drops only the first matching line, so duplicates remain; true
		// reports that the line was found, not whether writeLines succeeded.
		if(lines!=null && lines.contains(content)){
			lines.remove(content);
			writeLines(path,lines);
			result = true;
		}
		return result;
	}
	/**
	 * 若没有则加上
	 * @param path 文件路径
	 * @param content 要加入的行
	 */
	public static void addLineIfAbsent(String path, String content) {

		List<String> lines = readLines(path);
		// Nothing happens when the file is missing or unreadable, since readLines then returns
		// null.
		if (lines != null && !lines.contains(content)) {
			lines.add(content);
			writeLines(path, lines);
		}
	}
	/**
	 * 创建文件
	 * @param path 文件路径
	 */
	public static void createFile(String path) {

		File file = new File(path);
		if (file.exists()) {
			return;
		}
		try {
			// Backslashes become "/" so the parent part can be cut at the last slash: a\b\c.txt
			// gives parent "a/b".
			String pathStr = path.replaceAll("\\\\", "/");
			int index = pathStr.lastIndexOf("/");
			// A path with no slash has no parent to create.
			if (index >= 0) {
				String p = pathStr.substring(0, index);
				createDirs(p);
			}
			file.createNewFile();
		} catch (IOException e) {
			Log.e("FileUtils", path + "创建失败!");
		}
	}
	/**
	 * 删除文件
	 * @param path 文件路径
	 */
	public static void deleteFile(String path) {

		File file = new File(path);
		if (!file.exists()) {
			Log.e("FileUtils", path + "文件不存在!");
			return;
		}
		if (file.delete()) {
			Log.e("FileUtils", path + "文件删除成功!");
		} else {
			Log.e("FileUtils", path + "文件删除失败!");
		}
	}
	/**
	 * 文件是否存在内容
	 * @param path 文件路径
	 * @param content 指定内容
	 * @return true 存在内容
	 */
	public static boolean containsLine(String path, String content) {

		List<String> lines = readLines(path);
		// Matching is on whole lines after blank lines are skipped; a missing file gives false.
		if (lines != null && lines.contains(content)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 创建文件路径
	 * @param path 文件路径
	 * @return 文件路径是否创建成功
	 */
	public static boolean createDirs(String path) {

		String pathStr = path.replaceAll("\\\\", "/");
		// Prefixes are rebuilt one segment at a time: "/sdcard/x" splits into "", "sdcard" and
		// "x", and "/", "/sdcard/", "/sdcard/x/" are checked in that order.
		String[] dirs = pathStr.split("/");
		String str = "";
		for (int i = 0; i < dirs.length; i++) {
			str += dirs[i] + File.separator;
			File dir = new File(str);
			if (!dir.exists()) {
				boolean ret = dir.mkdir(); // 逐级创建，父目录已在前面的循环中创建
				if (!ret) {
					// Stops at the first directory that cannot be made; directories created before
					// it stay.
					return false;
				}
			}
		} // end for
		return true;
	}
	/**
	 * 将二进制bytes写入到path目录filename命名的文件中去
	 * @param path 文件目录
	 * @param filename 文件名
	 * @param data 写入的数据
	 */
	public static void writeBytesToPath(String path, String filename, byte[] data) {

		try {
			// A null or empty path or file name, like any later failure, is only printed, and the
			// method returns normally.
			if (path == null || "".equals(path) || filename == null || "".equals(filename)) {
				throw new Exception(" wirte file no success ! path or filename is  null  path : " + path+" fileName : "+filename);
			}
			File file = new File(path+"/"+filename);
			File fileparentFile = file.getParentFile();
			if (!fileparentFile.exists()) {
				// mkdirs creates every missing ancestor of the target's directory.
				if(!fileparentFile.mkdirs()){
					throw new Exception(" not create file path : " + fileparentFile.getPath());
				}
			}
			// Any existing file is overwritten, not appended to.
			FileOutputStream outputStream = new FileOutputStream(path+"/"+filename);
			try {
				outputStream.write(data);
				outputStream.flush();
			} finally {
				if (outputStream != null) {
					outputStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 读取数据到byte[]
	 * @param path 文件路径
	 * @return 读取到的byte[]
	 */
	public static byte[] readBytes(String path) {

		byte[] buffer = null;
		try {			
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			// The buffer is sized from the file's length at the time of the call; a missing file
			// throws before this, so the method returns null.
			buffer = new byte[(int)file.length()];
			fis.read(buffer, 0, (int)file.length());
			fis.close();			
		} catch (FileNotFoundException e) {	
		} catch (IOException e) {
		}
		return buffer;
	}
	/**
	 * 将二进制bytes写入到path命名的文件中去
	 * @param data 写入的数据
	 * @param length 长度
	 * @param path 文件路径
	 */
	public static void writeBytesToFile(byte[] data, int length, String path) {

		try {
			File file = new File(path);
			FileOutputStream fos = new FileOutputStream(file);
			// Only the first length bytes of data are written, replacing any previous content;
			// length must not exceed data.length.
			fos.write(data, 0, length);		
			fos.flush();
			fos.close();			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {	
		}
	}
	/**
	 * 将一行内容写入文件，覆盖原有内容
	 * @param str 待写入的内容
	 * @param path 文件路径
	 */
	public static void writeSingleLine(String str, String path) {

		try {
			List<String> lines = new ArrayList<String>();
			lines.add(str);
			// Goes through writeLines, so the file ends up holding str followed by one line
			// separator.
			writeLines(path, lines);
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 读取InputStream中的二进制内容为byte[]
	 * @param inputStream 流
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] readAllBytes(InputStream inputStream) throws Exception {

        byte[] buffer;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        // Reads in 1024-byte chunks until read returns -1, so the whole stream is consumed.
        while ((n = inputStream.read(b)) != -1) {
            bos.write(b, 0, n);
        }
        // The caller's stream is closed here on success, so it cannot be read afterwards.
        inputStream.close();
        buffer = bos.toByteArray();
        return buffer;
    }

    //Android 获得外部存储的可用空间的大小，以KB 为单位
    public static int availableStorageKb() {
        File dataPath = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(dataPath.getPath());
        // Multiplying as double keeps blocks times block size from overflowing int; 1000 available
        // blocks of 4096 bytes are 4,096,000 bytes, returned as 4000 KB.
        double size = (double) statFs.getAvailableBlocks() * statFs.getBlockSize();
        return (int)(size / 1024);
    }
    
    /**
	 * 删除过期的缓存
	 * @param dir 文件目录
	 * @param filterFileName 文件名
	 * @return 是否执行删除操作成功
	 */
	public static boolean deleteIfExpired(String dir, String filterFileName)
	{
		boolean hasDeleteCache = false;
		File dstDir = new File(dir, filterFileName);
		//超过10000秒未修改的文件自动清除
		Long maxTime = 10*1000*1000L;
		// For a missing file lastModified returns 0, so the age is huge, delete is tried and
		// returns false.
		if (System.currentTimeMillis()-dstDir.lastModified() > maxTime)
		{
			Log.i("FileUtils", "Clear some expiredcache files ");
			hasDeleteCache = dstDir.delete();
		}
		return hasDeleteCache;
	}

    /**
     * 缓存目录超过最大容量或外部存储剩余空间不足时，删除最旧的一部分文件
     * @param cacheDirPath 缓存目录路径
     */
    public static void trimCacheDir(String cacheDirPath)
    {
        File dir = new File(cacheDirPath);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory; that and an empty
        // directory end here.
        if(files == null || files.length == 0){
            return ;
        }
        //看看文件或文件夹的大小是否超过最大限额
        int dirSize = 0;
        for(int i=0; i<files.length; i++)
        {
            // Sums only the direct entries' lengths; subdirectories are not walked.
            dirSize += files[i].length();
        }
        // Trimming starts when the total exceeds maxCacheSize*1024 bytes or free external space is
        // below minFreeSpace KB.
        if(dirSize > maxCacheSize *1024 || minFreeSpace > availableStorageKb())
        {
            // About 40% of the entries plus one are removed: 10 entries give (int)5.0 = 5, 3 give
            // (int)2.2 = 2, and 1 gives 1.
            int removeFactor = (int)((0.4*files.length)+1);
            // Sorted oldest first by last-modified time, so the loop deletes the oldest entries.
            Arrays.sort(files,new ModifiedTimeComparator());
            Log.i("FileUtils", "Clear some expiredcache files ");
            for(int i=0; i<removeFactor; i++)
            {
                if(files[i].getName().contains(""))
                    files[i].delete();
            }
        }
    }
    /**
     * 将文件大小设置为指定长度
     * @param path 文件路径
     * @param length 长度
     * @throws IOException
     */
	public void setFileLength(String path, long length) throws IOException {
		File file = new File(path);  
        RandomAccessFile raf = new RandomAccessFile(file, "rw"); 
        // Extends or truncates the file to exactly length bytes; "rw" mode creates the file if it
        // does not exist.
        raf.setLength(length);
        raf.close();
	}
	/**
	 * 在指定位置写入指定长度的数据
	 * @param path 文件路径
	 * @param buffer 字节data
	 * @param length 长度
	 * @param offset 偏移量
	 * @throws IOException
	 */
	public void writeAt(String path, byte[] buffer, int length, int offset) throws IOException{
		File file = new File(path);
        RandomAccessFile raf = new RandomAccessFile(file, "rw"); 
        // Writing after the seek overwrites bytes at that offset; an offset past the end grows the
        // file.
        raf.seek(offset);
        raf.write(buffer, 0, length);
        raf.close();
        
	}
	/**
	 * 获取文件写入位置。
	 * @param path 文件路径
	 * @return 文件指针位置
	 * @throws IOException
	 */
	public long getFilePosition(String path) throws IOException{
		
		File file = new File(path);
        // Opening in "rw" mode creates the file if it is missing.
        RandomAccessFile raf = new RandomAccessFile(file, "rw"); 
        long result = raf.getFilePointer();
        raf.close();
		
		return result;
	}

	/**
	 * 获取文件是否存在
	 * @param filename 路径
	 */
	public static boolean fileExists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

    /**
     * 向文件尾部添加一行数据
     * @param filename 文件路径
     * @param line 添加的内容
     */
    public static void appendLine(String filename, String line){
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try {
            // The true flag opens the file for appending.
            fileWriter = new FileWriter(filename, true);
            writer = new BufferedWriter(fileWriter);
            // Each call adds the line, a "\n" and then the platform line separator, which on
            // Android leaves a blank line after it; readLines skips such blank lines.
            writer.write(line + "\n");
            writer.newLine();
            writer.flush();
            writer.close();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure both writers are closed, ignoring errors from closing.
            try {
                if (writer != null) writer.close();
                if (fileWriter != null) fileWriter.close();
            } catch (IOException e1) {
            }
        }
    }

}
