package com.daldafen.stock.bean.kline;

import java.util.Vector;

/**
 * Long counterpart of DataLineDouble with the same indexing and result conventions.
 */
public class DataLineLong {
	private Vector<Long> data = null;

	public class OperateResult {
		public int result = 0;
		public DataLineLong value = new DataLineLong();
	}

	public class DataInfo<T> {
		public int result = 0;
		public T value;
	}

	public DataLineLong() {
		data = new Vector<Long>();
	}

	/**
	 * Takes a Vector of Integer and copies each element into the line as a Long.
	 */
	public DataLineLong(Vector<Integer> data) {
		this.data = new Vector<Long>(data.size());
		for (Integer d : data) {
			this.data.add(d == null ? null : Long.valueOf(d.longValue()));
		}
	}

	public DataLineLong(DataLineLong data) {
		this.data = (Vector<Long>) data.data.clone();
	}

	/*
	 @function 清空数组
	 @param： None
	 @return: None
	 */
	public void Clear(){
		data.clear();
	}

	/*
	 @function 获取当前数据的个数
	 */
	public int Size() {
		return data.size();
	}

	/*
	 @function 获取标准索引值
	 @param： idx 索引值
	 @return: result: 是否执行成功  0代表成功  -1 代表失败
	 value: 如果成功，该域保存真实数组索引
	 */
	private DataInfo<Integer> GetIdx(int idx) {
		DataInfo<Integer> idxInfo = new DataInfo<Integer>();
		//索引从0 --- data.size()-1
		if (idx >= 0) { //正向索引
			if (idx < data.size()) {
				idxInfo.result = 0;
				idxInfo.value = idx;
			} else {
				idxInfo.result = -1;
			}
		} else { //反向索引， 0 --- -1 * data.size()
			// Negative indexes count from the end: for size 3, -3 maps to 0 and -4 fails.
			if (idx * -1 <= data.size()) {
				idxInfo.result = 0;
				idxInfo.value = data.size() + idx;
			} else {
				idxInfo.result = -1;
			}
		}

		return idxInfo;
	}
	/* 
	 @function 添加一个新的数据
	 @param d 需要插入的数据
	 @return 插入数据后的数组大小
	 */
	public int Append(Long d) {
		data.add(d);
		return data.size();
	}

	/*
	 @function  设置最后一个元素的值
	 @param： d 需要设置到最后一个元素的值
	 @return: > 0,  操作成功
	 -1,  操作失败
	 */
	public int Set(Long d) {
		int size = data.size();
		if (size > 0) {
			data.set(size - 1, d);
		} else {
			size = -1;
		}
		return size;
	}

	/*
	 @function 设置指定位置元素的的值
	 @param： idx 需要操作的元素位置， 可以是负值，如果是负值，则从后计算
	 d 需要设置的值
	 @return: > 0,  操作成功
	 -1，   操作失败
	 */
	public int Set(int idx, Long d) {
		int size = data.size();

		DataInfo<Integer> IdxInfo = GetIdx(idx);
		if (IdxInfo.result >= 0) {
			if (IdxInfo.value < size) {
				data.set(IdxInfo.value, d);
			} else {
				size = -1;
			}
		} else {
			size = -1;
		}

		return size;
	}

	/*
	 @function 获取最后一个元素的值
	 @param：None
	 @return: 返回最后一个元素的值,result 为该元素的索引， =-1，操作失败
	 */
	public DataInfo<Long> Get() {
		DataInfo<Long> dataInfo = new DataInfo<Long>();
		if (data.size() > 0) {
			dataInfo.result = data.size() - 1;
			dataInfo.value = data.get(dataInfo.result);
		} else {
			dataInfo.result = -1;
		}

		return dataInfo;
	}

	/*
	 @function 获取指定位置元素的值
	 @param： idx 需要获取值的元素位置， 可以是负值，如果是负值，则从后向前计算起
	 @return: 返回指定位置元素的值,result 为真实数组索引， =-1，操作失败
	 */
	public DataInfo<Long> Get(int idx) {
		DataInfo<Long> dataInfo = new DataInfo<Long>();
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

	/*
	 @ function 执行整个数组加上一个常数意义的运算
	 @param： d 需要运算的常数
	 @return: 返回运算结果，result 为结果数组的大小
	 */
	public OperateResult Add(Long d) {
		OperateResult operateResult = new OperateResult();

		// 添加运算
		operateResult.result = 0;
		for (int idx = 0; idx < this.Size(); ++idx) {
			operateResult.value.Append(this.Get(idx).value + d);
		}
		// 得到结果
		operateResult.result = operateResult.value.Size();

		return operateResult;
	}

	/*
	 @funciton 执行两个数组相加运算
	 @param： data 需要运算的数组
	 @return: 返回运算结果，result 为结果数组的大小，=-1 表示失败
	 */
	public OperateResult Add(DataLineLong data) {
		OperateResult operateResult = new OperateResult();

		// 添加执行条件: 数组的长度必须一致
		if (this.data.size() != data.Size()) {
			operateResult.result = -1;
			return operateResult;
		}

		// 添加运算
		for (int idx = 0; idx < this.Size(); ++idx) {
			operateResult.value.Append(this.Get(idx).value + data.Get(idx).value);
		}

		// 得到结果
		operateResult.result = operateResult.value.Size();
		return operateResult;
	}

	/*
	 @ function 执行整个数组减去一个常数意义的运算
	 @param： d 需要运算的常数
	 @return: 返回运算结果，result 为结果数组的大小
	 */
	public OperateResult Sub(Long d) {
		OperateResult operateResult = new OperateResult();

		// 减法运算
		operateResult.result = 0;
		for (int idx = 0; idx < this.Size(); ++idx) {
			operateResult.value.Append(this.Get(idx).value - d);
		}
		operateResult.result = operateResult.value.Size();

		return operateResult; 
	}

	/*
	 @function 执行两个数组相减运算
	 @param： data 需要运算的数组
	 @return: 返回运算结果，result 为结果数组的大小，=-1 表示失败
	 */
	public OperateResult Sub(DataLineLong data) {
		OperateResult operateResult = new OperateResult();

		// 减法执行条件: 数组的长度必须一致
		if (this.data.size() != data.Size()) {
			operateResult.result = -1;
			return operateResult;
		}

		// 减法运算
		for (int idx = 0; idx < this.Size(); ++idx) {
			operateResult.value.Append(this.Get(idx).value - data.Get(idx).value);
		}

		// 得到结果
		operateResult.result = operateResult.value.Size();
		return operateResult; 
	}

	/*
	 @ function 执行整个数组乘上一个常数意义的运算
	 @param： d 需要运算的常数
	 @return: 返回运算结果，result 为结果数组的大小
	 */
	public OperateResult Mul(Long d) {
		OperateResult operateResult = new OperateResult();

		// 乘法运算
		operateResult.result = 0;
		for (int idx = 0; idx < this.Size(); ++idx) {
			// Long multiplication can overflow silently and wrap around.
			operateResult.value.Append(this.Get(idx).value * d);
		}
		operateResult.result = operateResult.value.Size();

		return operateResult; 
	}

	/*
	 @function 执行两个数组相乘运算
	 @param： data 需要运算的数组
	 @return: 返回运算结果，result 为结果数组的大小，=-1 表示失败
	 */
	public OperateResult Mul(DataLineLong data) {
		OperateResult operateResult = new OperateResult();

		// 乘法执行条件: 数组的长度必须一致
		if (this.data.size() != data.Size()) {
			operateResult.result = -1;
			return operateResult;
		}

		// 乘法运算
		for (int idx = 0; idx < this.Size(); ++idx) {
			operateResult.value.Append(this.Get(idx).value * data.Get(idx).value);
		}

		// 得到结果
		operateResult.result = operateResult.value.Size();
		return operateResult; 
	}

	/*
	 @ function 执行整个数组除以上一个常数意义的运算
	 @param： d 需要运算的常数
	 @return: 返回运算结果，result 为结果数组的大小
	 */
	public OperateResult Div(Long d) {
		OperateResult operateResult = new OperateResult();

		// 除法运算
		operateResult.result = 0;
		for (int idx = 0; idx < this.Size(); ++idx) {
			// Integer division truncates, e.g. 7 / 2 gives 3; a divisor of 0 throws
			// ArithmeticException.
			operateResult.value.Append(this.Get(idx).value / d);
		}
		operateResult.result = operateResult.value.Size();

		return operateResult; 
	}

	/*
	 @function 执行两个数组相除运算
	 @param： data 需要运算的数组
	 @return: 返回运算结果，result 为结果数组的大小，=-1 表示失败
	 */
	public OperateResult Div(DataLineLong data) {
		OperateResult operateResult = new OperateResult();

		// 除法执行条件: 数组的长度必须一致
		if (this.data.size() != data.Size()) {
			operateResult.result = -1;
			return operateResult;
		}

		// 除法运算
		for (int idx = 0; idx < this.Size(); ++idx) {
			// Unlike DataLineDouble.Div, a zero element in the divisor throws ArithmeticException
			// rather than giving 0.
			operateResult.value.Append(this.Get(idx).value / data.Get(idx).value);
		}

		// 得到结果
		operateResult.result = operateResult.value.Size();
		return operateResult; 
	}
}
