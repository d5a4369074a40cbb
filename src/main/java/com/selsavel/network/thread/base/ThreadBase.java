/*
 * Gives each Runnable subclass at most one worker thread: startTag stops any current worker,
 * stores the tag and starts a new MyThread on this object, and run calls running unless the stop
 * flag is already set. stop only sets that flag, interrupts and forgets the worker, so running
 * must check isStop or react to interruption to end early.
 */
package com.selsavel.network.thread.base;

/** 多线程基类 **/
public abstract class ThreadBase implements Runnable {
	/** 控制线程 **/
	private MyThread thread;
	private int tag = 0;

	protected class MyThread extends Thread {
		boolean stop = false;

		public MyThread(Runnable target) {
			super(target);
		}
	}

	public void start() {
		this.startTag(0);
	}

	public void startTag(int tag) {
		if (thread != null) {
			stop();
		}
		this.tag = tag;
		this.thread = new MyThread(this);
		this.thread.start();
	}

	public void stop() {
		if (thread != null) {
			try {
				thread.stop = true;
				thread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}

	/** 获得线程 **/
	public MyThread getThread() {
		return thread;
	}

	/** 线程是否停止 **/
	public boolean isStop() {
		return thread == null ? true : thread.stop;
	}

	@Override
	public void run() {
		try {
			if (!thread.stop) {
				running();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void running();

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
