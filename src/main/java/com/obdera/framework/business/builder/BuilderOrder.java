/*
 * Holds the ordered list of Orders a BaseBuilder works through and a cursor into it.
 * BaseBuilder.start rewinds the cursor with moveToFirst, then its run loop calls hasNext and
 * getNextOrder, one order per provider callback, so list position decides whether net, database or
 * cache data is fetched first.
 */
package com.obdera.framework.business.builder;

import com.obdera.framework.business.provider.ProviderVar;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务构建订单的基类
 * 
 * @param <S>
 */
public class BuilderOrder<S> {

	/**
	 * Cursor to the next order getNextOrder returns; only getNextOrder advances it and only
	 * moveToFirst resets it, so clear and resetOrder leave it where it was.
	 */
	private int _index = 0;

	private List<Order<S>> list;

	public BuilderOrder() {
		list = new ArrayList<Order<S>>();
	}

	/**
	 * 该构造函数被废弃
	 * @param _default
	 */
	public BuilderOrder(Boolean _default) {
		this();
		if (_default == true) {
			list.add(new Order<S>(ProviderVar.NET_TYPE));
			list.add(new Order<S>(ProviderVar.DATABASE_TYPE));
		}
	}

	/**
	 * Each type must lie in NET_TYPE..CACHE_TYPE; one bad value or a null array discards
	 * everything and falls back to NET then DATABASE, e.g. (0, 5) gives [NET, DATABASE]. An empty
	 * array leaves the list empty, and duplicates are kept.
	 */
	public BuilderOrder(int... orderType) {
		this();
		boolean fail = orderType == null;
		if (!fail) {
			for (int index = 0; index < orderType.length; index++) {
				if (orderType[index] >= ProviderVar.NET_TYPE
						&& orderType[index] <= ProviderVar.CACHE_TYPE) {
					list.add(new Order<S>(orderType[index]));
				} else {
					fail = true;
					break;
				}
			}
		}
		if (fail) {
			list.clear();
			list.add(new Order<S>(ProviderVar.NET_TYPE));
			list.add(new Order<S>(ProviderVar.DATABASE_TYPE));
		}

	}

	/**
	 * 添加指定order的一种或多种,但需排除重复的
	 * 
	 * @param orders
	 *            ProviderVar.NET_TYPE ProviderVar.DATABASE_TYPE
	 *            ProviderVar.CACHE_TYPE
	 */
	public void addOrder(int... orders) {
		int index = 0;
		while (index < orders.length) {
			int orderType = orders[index];
			addOrderByType(orderType);
			index++;
		}
	}

	/**
	 * 添加单一的订单
	 */
	public void addOrder(Order<S> order) {
		list.add(order);
	}

	/**
	 * 根据类型创建一个订单
	 * 
	 * @param type
	 */
	public void addOrderByType(int type) {
		Order<S> order = null;
		// An unknown type leaves order null; the list then takes a null entry unless it already
		// holds one, and BaseBuilder.run rewinds and stops when getNextOrder returns it.
		switch (type) {
		case ProviderVar.NET_TYPE:
			order = new Order<S>(ProviderVar.NET_TYPE);
			break;
		case ProviderVar.DATABASE_TYPE:
			order = new Order<S>(ProviderVar.DATABASE_TYPE);
			break;
		case ProviderVar.CACHE_TYPE:
			order = new Order<S>(ProviderVar.CACHE_TYPE);
			break;
		default:
			order = null;
			break;
		}
		if (null != list && !list.contains(order)) {
			list.add(order);
		}
	}

	/**
	 * 重置订单
	 * 
	 * @param orders
	 *            ProviderVar.NET_TYPE ProviderVar.DATABASE_TYPE
	 *            ProviderVar.CACHE_TYPE
	 */
	public void resetOrder(int... orders) {
		if (list != null)
			list.clear();
		addOrder(orders);
	}

	public void clear() {
		list.clear();
	}

	public void moveToFirst() {
		this._index = 0;
	}

	/**
	 * 获得下一订单 如果没有默认给网络订单类型，请使用hasNext进行判断
	 */
	public Order<S> getNextOrder() {
		Order<S> order = null;
		// Past the end the cursor stays put and a new NET order comes back, so callers check
		// hasNext first.
		if (list != null && list.size() > 0 && _index < list.size()) {
			order = list.get(_index);
			++_index;
		} else {
			order = new Order<S>(ProviderVar.NET_TYPE);
		}
		return order;
	}

	/**
	 * 判断此时还有没有下一条订单 注意：列表长度变化时，有可能会出问题，
	 * 可参考将while（index<l.size()）index=0的做法来实 现重新读取订单
	 * （原理：如果添加进一条则直接循环到那条订单，否则没有订单可以读，这时进行订单添加才能有效）
	 * 
	 * @return
	 */
	public boolean hasNext() {
		boolean b = false;
		if (list != null && list.size() > 0 && _index < list.size()) {
			b = true;
		}
		return b;

	}

	/**
	 * 判断此时有没有订单
	 * 
	 * @return
	 */
	public boolean hasOrder() {
		boolean b = false;
		if (list != null && list.size() > 0 && _index < list.size()) {
			b = true;
		}
		return b;
	}

}
