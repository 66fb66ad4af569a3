/*
 * Extracts a zip archive into an existing directory and packs a directory tree into a new zip
 * file. unzipFile walks every entry and checks that its resolved path stays under the destination.
 * It then creates directories or copies file data through a 1 KB buffer. zipDir prepares the
 * output file and hands the tree to the recursive zipFiles, which uses a stack of parent
 * directories to build each entry's relative name.
 */
package br.com.brirerix.android.welnolia.common.utils;

import br.com.brirerix.android.welnolia.common.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Zip {

	/**
	 * Efetua a descompactacao de um arquivo.
	 *
	 * @param inFile Caminho do arquivo.
	 * @param outFile Diretório de destino.
	 * @param isOverWrite Se deve substituir os arquivos caso existam.
	 * @throws IOException
	 */
	public static void unzipFile(String inFile, String outFile, boolean isOverWrite) throws IOException {
		File zipFile = new File(inFile);
		File zipDirFile = new File(outFile);

		// Both the archive and the destination directory must already exist, and neither is
		// created here.
		if (!zipFile.exists())
			throw new IOException(String.format("File %s Not Found", inFile));

		if (!zipDirFile.exists() || !zipDirFile.isDirectory())
			throw new IOException(String.format("Directory %s Not Found", outFile));

		ZipFile zipIn = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zipIn.entries();

			InputStream is = null;
			OutputStream os = null;

			byte[] buffer = new byte[1024];
			// The canonical form resolves ".." and symbolic links, so each entry's resolved path can
			// be compared against it as a prefix.
			String destCanonicalPath = zipDirFile.getCanonicalPath();

			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				File targetFile = new File(outFile, zipEntry.getName());

				//impede que entradas com ".." escrevam fora do diretório de destino
				String targetCanonicalPath = targetFile.getCanonicalPath();
				// The separator suffix keeps a sibling such as /data/out2 from passing a check against
				// /data/out. An entry like "../x" resolves outside and aborts the whole extraction,
				// and files written before it stay on disk.
				if (!targetCanonicalPath.equals(destCanonicalPath)
						&& !targetCanonicalPath.startsWith(destCanonicalPath + File.separator))
					throw new ZipException(String.format("Entrada do zip fora do destino: %s", zipEntry.getName()));

				if (zipEntry.isDirectory()) {
					targetFile.mkdirs();
				} else {
					// A file entry can arrive without a preceding directory entry, so its parents are
					// created on demand.
					if (!targetFile.getParentFile().exists())
						targetFile.getParentFile().mkdirs();

					try {
						is = zipIn.getInputStream(zipEntry);
						if (is == null)
							throw new ZipException(String.format("Erro ao ler a entrada do zip: %s", zipEntry.getName()));

						// With overwrite off, an existing file aborts the extraction with an
						// IOException. With overwrite on, the file is deleted and recreated.
						if (targetFile.exists()) {
							if (!isOverWrite)
								throw new IOException(String.format("File %s already exists'", targetFile.getPath()));

							//apaga o arquivo atual
							targetFile.delete();

							//cria um novo arquivo
							targetFile.createNewFile();
						}

						os = new FileOutputStream(targetFile);
						int lidos;
						// read returns -1 at the end of the stream, and the > 0 test stops the copy
						// there.
						while ((lidos = is.read(buffer)) > 0)
							os.write(buffer, 0, lidos);
					} finally {
						// Both streams are closed after every entry. A failure while closing is only
						// logged, so it does not hide an exception from the copy.
						try {
							if (is != null) {
								is.close();
							}
							if (os != null) {
								os.close();
							}
						} catch (IOException e) {
							Log.w("APP: ", "Erro ao fechar um stream:",  e);
						}
					}
				}
			}		
		} finally {
			zipIn.close();
		}
	}

	/** Compacta um diretório. */
	public static void zipDir(String zipFileName, File dirToZip, String zipDestinationPath) throws IOException {
		if(dirToZip == null || !dirToZip.exists()) throw new IOException("Diretório não encontrado");

		//gerando o caminho de destino e criando o diretorio se necessário
		File destFilePath = new File(zipDestinationPath, zipFileName);
		if(!destFilePath.getParentFile().exists()){
			Log.i("COMMON: ", "Criando diretório: "+ destFilePath.getParentFile().getAbsolutePath());
			destFilePath.mkdirs();
		}

		//se arquivo zip já existe apaga
		if(destFilePath.exists() && destFilePath.delete()){
			Log.i("COMMON: ", "Arquivo de destino removido: " + destFilePath.getAbsolutePath());
		}

		//escrevendo arquivo de zip com todos os arquivos e sub-diretorios
		FileOutputStream destOutputStream = null;
		ZipOutputStream zipOut = null;
		try {
			destOutputStream = new FileOutputStream(destFilePath);
			zipOut = new ZipOutputStream(destOutputStream);
			Stack<File> parentDirs = new Stack<>();
			// The stack starts empty, so top-level files get bare names and dirToZip itself never
			// becomes an entry.
			zipFiles(parentDirs, dirToZip.listFiles(), zipOut);
		} finally{
			// Closing the ZipOutputStream writes the archive's central directory and also closes
			// destOutputStream beneath it.
			if(zipOut != null) {
				try {
					zipOut.close();
				} catch (IOException e) {
					Log.w("COMMON: ", "Erro ao fechar um stream: ",  e);
				}
			}
		}
	}

	/** Compacta arquivos em uma stream. */
	private static void zipFiles(Stack<File> parentDirs, File[] files, ZipOutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		FileInputStream in = null;
		try {
			for (int i = 0; i < files.length; i++) {
				// Directories are not written as entries. Each one is pushed while its children
				// are zipped and popped afterwards, so the stack always mirrors the current
				// nesting.
				if (files[i].isDirectory()) {
					parentDirs.push(files[i]);
					zipFiles(parentDirs, files[i].listFiles(), out);
					parentDirs.pop();
					continue;
				}
				in = new FileInputStream(files[i]);
				String path = "";

				//compõe a estrutura de diretórios
				for (File pf : parentDirs) {
					path += pf.getName() + "/";
				}
				// Entry names always use "/" whatever File.separator is, as the zip format
				// expects.
				out.putNextEntry(new ZipEntry(path + files[i].getName()));
				int len;
				//transfere dados do arquivo para o output stream
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				//complete the entry
				out.closeEntry();
				//fecha arquivo
				in.close();
			}
		} finally{
			// Covers the case where an exception stops the loop while a file stream is still open.
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w("COMMON: ", "Erro ao fechar um stream: ",  e);
				}
			}
		}
	}
}
