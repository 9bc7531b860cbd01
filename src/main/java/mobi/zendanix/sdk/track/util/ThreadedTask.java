/*
 * Runs doInBackground on a shared cached thread pool and hands progress and the result back
 * through a Handler, so onProgressUpdate and onPostExecute run on the thread whose Looper that
 * handler was bound to. execute calls onPreExecute synchronously on the caller's thread, then
 * queues a Worker. The Worker sets status around the background call and posts the result as a
 * POST_EXECUTE message.
 */
package mobi.zendanix.sdk.track.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadedTask<Params, Progress, Result> implements
		Handler.Callback {

	private static final int PUBLISH_PROGRESS = 1;
	private static final int POST_EXECUTE = 2;

	private static final ExecutorService executor = Executors
			.newCachedThreadPool();

	/**
	 * Left null until a Worker starts running; PENDING is never assigned in this class.
	 */
	private Status status;
	/**
	 * Binds to the Looper of the thread that constructs the task, so the task must be created on a
	 * thread that has a Looper, such as the main thread.
	 */
	private Handler handler = new Handler(this);

	public final Status getStatus() {
		return status;
	}

	protected void onPreExecute() {

	}

	/**
	 * 后台运行
	 * 
	 * @param params
	 * @return
	 */
	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {

	}

	protected void onProgressUpdate(Progress... values) {

	}

	public final ThreadedTask<Params, Progress, Result> execute(
			Params... params) {
		onPreExecute();
		executor.execute(new Worker(params));
		return this;
	}

	protected final void publishProgress(Progress... values) {
		Message message = new Message();
		message.what = PUBLISH_PROGRESS;
		message.obj = values;
		handler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null)
			return false;
		boolean result = false;
		switch (msg.what) {
		case PUBLISH_PROGRESS:
			Progress[] values = (Progress[]) msg.obj;
			// A null progress array is dropped, and the message is reported as unhandled.
			if (values != null) {
				onProgressUpdate(values);
				result = true;
			}
			break;
		case POST_EXECUTE:
			Result res = (Result) msg.obj;
			onPostExecute(res);
			result = true;
			break;
		}
		return result;
	}

	private class Worker implements Runnable {
		private Params[] params;

		private Worker(Params[] params) {
			this.params = params;
		}

		@Override
		public void run() {
			status = Status.RUNNING;
			Result result = doInBackground(params);
			status = Status.FINISHED;

			Message message = new Message();
			message.what = POST_EXECUTE;
			message.obj = result;
			handler.sendMessage(message);
		}
	}

	public enum Status {

		FINISHED,

		PENDING,

		RUNNING
	}

}
