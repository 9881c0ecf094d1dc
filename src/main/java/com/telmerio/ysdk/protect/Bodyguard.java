package com.telmerio.ysdk.protect;

import com.telmerio.ysdk.CLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a queue of targets and repeatedly asks them to run their protect
 * job on a background thread, spacing the attempts by each target's regulation.
 */
public class Bodyguard {
	
	
	/**
	 * Each target's id card keys targetCounts, targetLastTime and nowProtect, and two targets with
	 * the same id card count as one.
	 */
	public static final String TAG="protect";
	private static volatile Bodyguard INSTANCE=null;
	private LinkedList<Target> targets=new LinkedList<Target>();
	private Map<String, Integer> targetCounts=new ConcurrentHashMap<String, Integer>();
	private Map<String, Long> targetLastTime=new ConcurrentHashMap<String, Long>();
	private List<String> nowProtect=new ArrayList<String>();
	
	
	private ProtectedThread protector=null;
	
	private static int queryCount=0;
	
	
	public static Bodyguard getInstances(){
		if(INSTANCE==null) {
			synchronized(Bodyguard.class) {
				if(INSTANCE==null) {
					INSTANCE=new Bodyguard();
				}
			}
		}
		return INSTANCE;
	}
	
	/**
	 * get proposer detail information
	 * @return proposer detail information
	 */
	public String getProposer() {
		return proposer;
	}

	/**
	 * set proposer. only targets of this proposer will be protected
	 * 
	 * @param proposer
	 *            supersdk proposer who call protect now
	 */
	public void setProposer(String proposer) {
		synchronized (this) {
			this.proposer = proposer;
		}
	}

	private  String proposer = null;
	
	OnProtectListener protectListener=new ProtectListener();
	class ProtectListener implements OnProtectListener {
		@Override
		public void onProtectEnd(Target target, boolean result) {
			if (result) {// 查询成功, 移除次数统计
				CLog.d(TAG, "任务查询成功");
				removeProtect(target);
			} else {
				synchronized (targets) {
					CLog.d(TAG, target.getIdCard() + "任务查询失败, 加入任务队尾");
					// A failed target goes back to the head with its count and last time kept, so
					// its next delay follows the regulation for the higher count.
					targets.addFirst(target);
				}
			}
			synchronized (nowProtect) {
				nowProtect.remove(target.getIdCard());
			}
			// beginQuery ends the thread once the queue is empty, even while this target was in
			// progress, so the thread is restarted here.
			beginProtect();
		}
	}

	/**
	 * 获取当前idcard 被目前protect统计总数
	 * @param targetID
	 * 	needed checkout count targetID
	 * @return
	 * 当前数目, 如果没有则为0
	 */
	private int getTargetProtectCount(String targetID) {
		synchronized (targetCounts) {
			Integer count = targetCounts.get(targetID);
			// A target with no count entry reads as 0.
			count = count == null ? 0 : count;
			return count;
		}
	}

	/**
	 * 每次开始查询一个target时, 将该idcard的统计次数加1
	 * 
	 * @param targetID
	 */
	private synchronized void addProtectCount(String targetID) {
		int count = getTargetProtectCount(targetID);
		targetCounts.put(targetID, (count + 1));
	}

	/**
	 * 开始保护, 如果当前没有正在运行的ProtectThread, 则新建一个并启动
	 */
	private  void beginProtect() {
		// This starts a thread only when none is running, and leaves a sleeping thread alone.
		if (protector == null || !protector.isRun) {
			protector = new ProtectedThread();
			protector.start();
		}
	}

	/**
	 * Stop the current protectedThread and start a new one for query.
	 */
	private void newProtect() {
		if (protector != null) {
			// The old thread leaves its loop when its current sleep ends. The new one queries at
			// once, so a newly added target does not wait behind a long sleep.
			protector.isRun = false;
		}
		CLog.d(TAG, "启动保护线程");
		protector = new ProtectedThread();
		protector.start();
	}

	/**
	 * add a target to query list;
	 * 
	 * @param target
	 */
	public void protectTarget(Target target) {
		if (target != null) {

			synchronized (targets) {

				CLog.d(TAG, "开始加入新被保护订单:" + target.getIdCard() + ";当前被保护者数量:" + targets.size()
						+ "=================================");
				for (Target p : targets) {
					if (targetEquals(p, target)) {
						return;// already have;
					}
				}
				synchronized (nowProtect) {
					// A target in progress is off the queue until onProtectEnd, so adding it again
					// here would create a second entry.
					if (nowProtect.contains(target.getIdCard())) {// 正在保护中..
						return;
					}
				}
				// re protect it...
				targets.addFirst(target);
				targetLastTime.put(target.getIdCard(), 0l);// 首次查询不需要间隔时间计算
				// Resetting the count lets a re-added target start its regulation over.
				targetCounts.put(target.getIdCard(), 0);

			}
			newProtect();
		}
	}
	/**
	 * close protector
	 * 
	 */
	public void killProtector() {
		if (protector != null) {
			protector.isRun = false;
			protector.interrupt();
		}
	}

	/**
	 * add a list of targets to query list and start protect.
	 * 
	 * 
	 * @param targets
	 */
	public void protectTargets(List<Target> targets) {
		if (targets != null) {
			CLog.d(TAG, "开始主动保护目标列表:" + targets.size() + ";" + targets.toString()+"; ");
			synchronized (this.targets) {
				for (Target i : targets) {
					boolean exist = false;
					for (Target p : this.targets) {
						if (targetEquals(p, i)) {
							exist = true;
							break;
						}
					}
					synchronized (nowProtect) {
						// A target in progress comes back through onProtectEnd if it fails.
						exist |= nowProtect.contains(i.getIdCard());
					}
					if (!exist) {
						this.targets.addFirst(i);
						this.targetLastTime.put(i.getIdCard(), 0l);
						targetCounts.put(i.getIdCard(), 0);
					}
				}
				newProtect();
			}
		}
	}

	/**
	 * check if p1 equals p2 by id card
	 * 
	 * @param p1
	 * @param p2
	 * @return true equal; false no equal
	 */
	public boolean targetEquals(Target p1, Target p2) {
		// A null on either side counts as not equal.
		if (p1 != null && p2 != null) {
			return p1.getIdCard().equals(p2.getIdCard());
		}
		return false;
	}

	/**
	 * 如果当前队列中已经没有加入的对象，返回-1 如果当前队列中有对象，则返回最短的一个查询间隔
	 * 
	 * @return <0 表示没有当前队列为空，=0表示马上可以进行查询， >0表示多少毫秒查询一次
	 */
	public int beginQuery() {
		CLog.d(TAG, "开始一轮查询:" + (++queryCount));

		synchronized (targets) {
			if (targets.size() <= 0) {
				CLog.d(TAG, "查询队列无内容结束");
				// stop
				return -1;
			}
			int index = -1;
			// Ties keep the earlier index, which is the one nearer the head.
			long delayTarget = Long.MAX_VALUE;
			for (int i = 0; i < targets.size(); i++) {
				Target p = targets.get(i);
				if (p != null) {
					try {
						CLog.d(TAG, "当前搜索的target:" + p.getIdCard());
						// If the count entry is gone, unboxing throws. The catch below skips that
						// target for this round.
						int nowCount = targetCounts.get(p.getIdCard());
						if (nowCount > p.getRegulation().getMaxCount()) {
							//单目保护次数异常, 不需要继续
							// remove too much;
							targets.remove(i);
							i--;
							CLog.d(TAG, p.getIdCard() + ": 次数超出, 移除");
							removeProtect(p);
						} else {
							// 本次间隔减去距上次查询已经过去的时间
							// 然后选择剩余延迟最小的进行
							long sumDelay = p.getRegulation().getGravity(nowCount);
							// Example with LoginRegulation at count 1 and the last attempt 1000 ms
							// ago: 3000 - 1000 = 2000 ms remain. A last time of 0 makes the result
							// far below zero, so the target is due.
							sumDelay = sumDelay
									- (System.currentTimeMillis() - targetLastTime
											.get(p.getIdCard()));
							if (sumDelay < delayTarget) {// exist less time
								delayTarget = sumDelay;
								index = i;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (index >= 0) {
				if (delayTarget <= 0) {// 已经到时间距离
					// The target leaves the queue here and comes back only if its attempt fails.
					Target target = targets.remove(index);
					protectOnce(target);
					return 0;
				} else {
					// Adding 1 makes the thread wake just past the due time. delayTarget is at
					// most getGravity, so it fits an int.
					return (int) (delayTarget + 1);
				}
			}
			return -1;// no right target can query
		}
	}

	/**
	 * 开始针对单个目标进行轮询
	 * 
	 * @param target
	 */
	private void protectOnce(Target target) {
		CLog.d(TAG, "开始查询当前权重最高订单:" + target.getIdCard()
				+ "; 已查询次数:" + String.valueOf(targetCounts.get(target.getIdCard()))
				+ "与上次查询间隔:"
				+ (System.currentTimeMillis() - targetLastTime.get(target.getIdCard())));

		// A null proposer drops every target.
		if (proposer == null || !proposer.equals(target.getProposer())) {
			// 投保人不一致, 停止保护当前target
			CLog.d(TAG, "投保人改变");
			removeProtect(target);
			beginProtect();
			return;
		}
		// The in-progress mark, count and last time are set before doProtect, because doProtect
		// may call onProtectEnd before it returns.
		synchronized (nowProtect) {
			nowProtect.add(target.getIdCard());
		}
		addProtectCount(target.getIdCard());
		targetLastTime.put(target.getIdCard(), System.currentTimeMillis());
		target.doProtect(protectListener);
	}
	private void removeProtect(Target target) {
		// Locks are taken as targetCounts, then targetLastTime.
		synchronized (targetCounts) {
			synchronized (targetLastTime) {
				CLog.d(TAG, target.getIdCard() + "移除任务次数统计~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
				targetCounts.remove(target.getIdCard());
				targetLastTime.remove(target.getIdCard());
			}
		}
	}

	
	/**
	 * 该线程循环调用beginQuery, 按返回的间隔时间休眠,
	 * 有正在查询的target时每100毫秒检查一次, 队列为空时结束
	 */
	class ProtectedThread extends Thread {
		public boolean isRun = true;
		public void run() {
			try {
			while (isRun) {
				int delayTime = beginQuery();
				if (delayTime < 0) {
					// 队列为空, 结束线程
					isRun = false;
					return;
				}
				CLog.d(TAG, "保镖线程休眠:"+(nowProtect.size() > 0 ? 100 : delayTime));
				// While any query is in flight, the thread polls every 100 ms. A delay of 0 runs
				// the next round at once.
				sleep(nowProtect.size() > 0 ? 100 : delayTime);
			}
			}catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
