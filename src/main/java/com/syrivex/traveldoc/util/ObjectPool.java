/*
 * Keeps a bounded stack of reusable objects behind a one-permit semaphore. pop returns a stored
 * object or asks the IPoolable factory for a new one, so how many objects get created has no
 * limit; push resets an object and stores the reset result only while fewer than mMaximumPoolSize
 * are held, dropping the rest.
 */
package com.syrivex.traveldoc.util;

import com.syrivex.traveldoc.objects.interfaces.IPoolable;

import java.util.Stack;
import java.util.concurrent.Semaphore;

public class ObjectPool<E> {
	
	private Stack<E> mPool = new Stack<>();
	private Semaphore mSemaphore;
	
	private IPoolable<E> mPoolable;
	private int mMaximumPoolSize;

	public ObjectPool(IPoolable<E> poolable, int mMinimumCapacity, int maximumPoolSize) {		
		mPool.ensureCapacity(mMinimumCapacity);
		mSemaphore = new Semaphore(1);
		mPoolable = poolable;
		mMaximumPoolSize = maximumPoolSize;
	}
	
	/**
	 * Exceptions from the factory propagate to the caller after the permit is released in finally.
	 */
	public E pop() throws Exception {
		try {
			mSemaphore.acquireUninterruptibly();
			
			if(mPool.size() > 0) {
				//pop an item from the pool
				return mPool.pop();
			} else {
				//create new one
				return mPoolable.createObject();
			}
			
		} finally {
			mSemaphore.release();
		} 
	}
	
	public void push(IPoolable<E> object) throws Exception {
		try {
			mSemaphore.acquireUninterruptibly();
			
			if(mPool.size() < mMaximumPoolSize) {
				//reset and push back to pool
				mPool.push(object.reset());
			}
		} finally {
			mSemaphore.release();
		}
	}
	
	public void clear() {
		mSemaphore.acquireUninterruptibly();
		try {
			mPool.clear();
		} finally {
			mSemaphore.release();
		}
	}
}
