/*
 * Runs periodic checks from a one-thread scheduler that ticks once per second. Each tick walks the
 * registered tasks, and a task whose tick count reaches its interval gets a new thread for
 * taskRun, so a slow task does not hold up the tick loop. stop uses the timer made by start, so
 * start must come first.
 */
package com.elraro.system.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 检查任务管理器
 */
public class CheckerManager implements Runnable
{
	private static CheckerManager theChecker = null;
	public static CheckerManager getChecker(){
		if(theChecker==null){
			theChecker = new CheckerManager();
		}
		return theChecker;
	}
	
	private ScheduledThreadPoolExecutor timer = null;
	private List<CheckerTask> checkTasks = new ArrayList<CheckerTask>();
	private CheckerManager()
	{		
	}
	
	/*
	 * 开始计时器线程
	 */
	public void start()
	{
		timer = new ScheduledThreadPoolExecutor(1);
		timer.scheduleAtFixedRate(this, 0, 1000, TimeUnit.MILLISECONDS);//每1秒钟执行一次
	}
	
	/*
	 * 该检查管理器停止工作
	 */
	public void stop()
	{
		timer.shutdown();
		timer = null;
	}
	/*
	 * 增加任务
	 */
	synchronized public void addTask(CheckerTask t)
	{
		checkTasks.add(t);
	}
	
	/*
	 * 删除任务
	 */
	synchronized public boolean removeTask(CheckerTask t)
	{
		if(checkTasks== null) return false;
		synchronized (checkTasks) {
			return checkTasks.remove(t);
		}
		
	}
	
	/*
	 * 轮询，测试任务，
	 */
	@Override
	synchronized public void run() 
	{
		// The method lock already serialises run with addTask and removeTask, so the list does not
		// change during this loop.
		synchronized (checkTasks) {
			for(CheckerTask t:checkTasks){
				t.tick();
			}
		}
			
	}
	
	/**
	 * 一个检查任务
	 */
	public static abstract class CheckerTask
	{
			/**
			 * Interval counts one-second ticks. With interval 3, taskRun starts on every third
			 * tick, about every 3 s; an interval of 1 or less runs it on every tick.
			 */
			private int interval = 1;// 默认是1秒钟
			private int currentTick = 0;
			private boolean enabled = true;
			private String taskname = null;
			
			public CheckerTask(int interval,String tName)
			{
				this.interval = interval;
				this.taskname = tName;
			}			
			/*
			 * 指定时间片
			 */
			public void setInterval(int interval)
			{
				this.interval = interval;
			}
			/*
			 * 关闭检查
			 */
			public void disable()
			{				
				// Clearing the count means that after enable the full interval must pass again
				// before taskRun.
				this.currentTick = 0;
				this.enabled = false;
			}
			/*
			 * 激活检查 
			 */
			public void enable()
			{
				this.enabled = true;
			}
			protected final void tick()
			{
				if(enabled){
					currentTick++;
					if(currentTick>=interval){// 收集到足够的时间片
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								taskRun();// 运行实质任务
							}
						}).start();
												
						// The count resets once the thread starts, not when taskRun finishes, so
						// runs overlap if taskRun takes longer than the interval.
						currentTick = 0;
					}
				}
			}
			
			public abstract void taskRun();
	}
}
