/*
 * Holds an ordered line of Double values in a Vector and offers indexed reads and writes plus
 * element-wise arithmetic. Index arguments may be negative to count back from the end. GetIdx
 * turns them into a real position, and each accessor reports that position or -1 in a result field
 * instead of throwing. The arithmetic methods never modify this line: each builds a fresh
 * DataLineDouble inside an OperateResult, and the forms that take another line require both lines
 * to have the same size.
 */
package com.daldafen.stock.bean;

import java.util.Vector;

public class DataLineDouble {

	/**
	 * Backing storage. The copying constructors clone the source Vector, so later adds or removes
	 * on the caller's Vector do not change this line.
	 */
	private Vector<Double> data = null;

	public DataLineDouble() {
		super();
		data = new Vector<Double>();
	}

	public DataLineDouble(Vector<Double> datas) {
		super();
		// Passing null throws NullPointerException here.
		this.data = (Vector<Double>) datas.clone();
	}

	public DataLineDouble(DataLineDouble datas) {
		super();
		this.data = (Vector<Double>) datas.data.clone();
	}

	/**
	 * Result of a read. result is the index on success and -1 on failure, and value stays null
	 * when a read fails.
	 */
	public class DataInfo<T> {
		public DataInfo() {
			result = 0;
		}

		public int result;
		public T value;
	}

	/**
	 * Result of an arithmetic call. result is the element count of value on success or -1 on a
	 * size mismatch, in which case value stays the empty line created here.
	 */
	public class OperateResult {
		public OperateResult() {
			result = 0;
		}

		public int result;
		public DataLineDouble value = new DataLineDouble();
	}

	public void Clear() {
		data.clear();
	}

	public int Size() {
		return data.size();
	}

	/**
	 * Resolves idx to a position in [0, size) or sets result to -1. With size 5, 3 stays 3, -1
	 * becomes 4 and -5 becomes 0, while 5 and -6 both fail.
	 */
	private DataInfo<Integer> GetIdx(int idx) {
		DataInfo<Integer> idxInfo = new DataInfo<Integer>();

		if (idx >= 0) {
			if (idx < data.size()) {
				idxInfo.result = 0;
				idxInfo.value = idx;
			} else {
				idxInfo.result = -1;
			}
		} else {
			// negative index counts from the end
			if (idx * -1 <= data.size()) {
				idxInfo.result = 0;
				idxInfo.value = data.size() + idx;
			} else {
				idxInfo.result = -1;
			}
		}

		return idxInfo;
	}

	/**
	 * Returns the new size, for example 1 after the first append. A null stored here makes later
	 * arithmetic throw NullPointerException when the value is unboxed.
	 */
	public int Append(Double d) {
		data.add(d);

		return data.size();
	}

	/**
	 * Overwrites the last element rather than appending. Returns the size on success and -1 when
	 * the line is empty.
	 */
	public int Set(Double d) {
		int result = data.size();

		if (result > 0) {
			data.set(result - 1, d);
		} else {
			result = -1;
		}

		return result;
	}

	/**
	 * Returns the line's size, not the position written: with four elements, Set(-1, x) writes
	 * position 3 and returns 4.
	 */
	public int Set(int idx, Double d) {
		int result = data.size();

		DataInfo<Integer> IdxInfo = GetIdx(idx);

		if (IdxInfo.result >= 0) {
			if (IdxInfo.value < result) {
				data.set(IdxInfo.value, d);
			} else {
				result = -1;
			}
		} else {
			result = -1;
		}

		return result;
	}

	/**
	 * Reads the last element. result is its index, for example 2 for a three-element line, or -1
	 * when the line is empty.
	 */
	public DataInfo<Double> Get() {
		DataInfo<Double> dataInfo = new DataInfo<Double>();

		if (data.size() > 0) {
			dataInfo.result = data.size() - 1;
			dataInfo.value = data.get(dataInfo.result);
		} else {
			dataInfo.result = -1;
		}

		return dataInfo;
	}

	/**
	 * result carries the resolved index, so Get(-1) on four elements returns result 3.
	 */
	public DataInfo<Double> Get(int idx) {
		DataInfo<Double> dataInfo = new DataInfo<Double>();

		DataInfo<Integer> idxInfo = GetIdx(idx);

		if (idxInfo.result >= 0) {
			if (idxInfo.value < data.size()) {
				dataInfo.result = idxInfo.value;
				dataInfo.value = data.get(idxInfo.value);
			} else {
				dataInfo.result = -1;
			}
		} else {
			dataInfo.result = -1;
		}

		return dataInfo;
	}

	/**
	 * Adds d to each element in a new line and leaves this line unchanged. An empty line gives
	 * result 0 and an empty value.
	 */
	public OperateResult Add(Double d) {
		OperateResult operateResult = new OperateResult();
		operateResult.result = 0;

		for (int idx = 0; idx < Size(); ++idx) {
			operateResult.value.Append(Get(idx).value + d);
		}

		operateResult.result = operateResult.value.Size();

		return operateResult;
	}

	/**
	 * Sums position by position. Different sizes give result -1 with an empty value, and two empty
	 * lines give result 0.
	 */
	public OperateResult Add(DataLineDouble data) {
		OperateResult operateResult = new OperateResult();

		if (this.data.size() == data.Size()) {
			for (int idx = 0; idx < Size(); ++idx) {
				operateResult.value.Append(Get(idx).value + data.Get(idx).value);
			}

			operateResult.result = operateResult.value.Size();
		} else {
			operateResult.result = -1;
		}

		return operateResult;
	}

	public OperateResult Sub(Double d) {
		OperateResult operateResult = new OperateResult();
		operateResult.result = 0;

		for (int idx = 0; idx < Size(); ++idx) {
			operateResult.value.Append(Get(idx).value - d);
		}

		operateResult.result = operateResult.value.Size();

		return operateResult;
	}

	public OperateResult Sub(DataLineDouble data) {
		OperateResult operateResult = new OperateResult();

		if (this.data.size() == data.Size()) {
			for (int idx = 0; idx < Size(); ++idx) {
				operateResult.value.Append(Get(idx).value - data.Get(idx).value);
			}

			operateResult.result = operateResult.value.Size();
		} else {
			operateResult.result = -1;
		}

		return operateResult;
	}

	public OperateResult Mul(Double d) {
		OperateResult operateResult = new OperateResult();
		operateResult.result = 0;

		for (int idx = 0; idx < Size(); ++idx) {
			operateResult.value.Append(Get(idx).value * d);
		}

		operateResult.result = operateResult.value.Size();

		return operateResult;
	}

	public OperateResult Mul(DataLineDouble data) {
		OperateResult operateResult = new OperateResult();

		if (this.data.size() == data.Size()) {
			for (int idx = 0; idx < Size(); ++idx) {
				operateResult.value.Append(Get(idx).value * data.Get(idx).value);
			}

			operateResult.result = operateResult.value.Size();
		} else {
			operateResult.result = -1;
		}

		return operateResult;
	}

	/**
	 * Uses double division, so a zero divisor does not throw: 1.0/0.0 yields Infinity and 0.0/0.0
	 * yields NaN in the new line.
	 */
	public OperateResult Div(Double d) {
		OperateResult operateResult = new OperateResult();
		operateResult.result = 0;

		for (int idx = 0; idx < Size(); ++idx) {
			operateResult.value.Append(Get(idx).value / d);
		}

		operateResult.result = operateResult.value.Size();

		return operateResult;
	}

	/**
	 * A zero in data yields Infinity or NaN at that position rather than an exception.
	 */
	public OperateResult Div(DataLineDouble data) {
		OperateResult operateResult = new OperateResult();

		if (this.data.size() == data.Size()) {
			for (int idx = 0; idx < Size(); ++idx) {
				operateResult.value.Append(Get(idx).value / data.Get(idx).value);
			}

			operateResult.result = operateResult.value.Size();
		} else {
			operateResult.result = -1;
		}

		return operateResult;
	}

}
