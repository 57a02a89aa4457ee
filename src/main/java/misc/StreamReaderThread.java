package misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream line by line into a buffer, and echoes each line to System.out when asked.
 */
public class StreamReaderThread extends Thread {
	private InputStream inputStream;
	private StringBuffer buffer;
	private boolean isEcho;

	public StreamReaderThread(InputStream inputStream, StringBuffer buffer, boolean isEcho) {
		this.inputStream = inputStream;
		this.buffer = buffer;
		this.isEcho = isEcho;
	}

	@Override
	public void run() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				buffer.append(line).append("\n");
				if (isEcho) {
					System.out.println(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
