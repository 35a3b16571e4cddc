/*
 * Wraps ChatRoomHttp and MessageHttp, and shares one ChatRoomBase between the wrapped callbacks
 * and the getLocal reads. The wrapping listeners pass onRequestEnd, onSucc and onFail through
 * unchanged and skip a null caller listener. The getLocal methods read the cache synchronously on
 * the calling thread. Each cache write starts its own thread, so writes from two answers may
 * finish in either order.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.msg.ChatRoomBean;
import com.daldafen.stock.bean.msg.ChatRoomInfo;
import com.daldafen.stock.dao.ChatRoomDao;
import com.daldafen.stock.dao.database.ChatRoomBase;
import com.daldafen.stock.http.ChatRoomHttp;
import com.daldafen.stock.http.MessageHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 股票讨论间
 * Rooms, marquee titles and messages fetched from the server are kept in ChatRoomBase on a
 * background thread after the listener has been answered, so the local reads show them next time.
 */
public class ChatRoomImpl implements ChatRoomDao {
	private ChatRoomHttp http;
	private MessageHttp msgHttp;
	private ChatRoomBase base;

	public ChatRoomImpl(Context context) {
		http = new ChatRoomHttp(context);
		msgHttp = new MessageHttp(context);
		base = new ChatRoomBase(context);
	}

	/**
	 * The list is cached under the roomId, stock code and chatId that the request was made with,
	 * not under values taken from the answer.
	 */
	@Override
	public void getCharRoomList(final int roomId, final String stockCode, final long chatId, boolean upordown,
			int pageSize, final ResultListener<List<ChatRoomInfo>> listener) {
		// roomId, stock code, the chat id to page from, the direction and the page size.
		http.getCharRoomList(roomId, stockCode, chatId, upordown, pageSize, new ResultListener<List<ChatRoomInfo>>() {
			@Override
			public void onRequestEnd() {
				if (listener != null) {
					listener.onRequestEnd();
				}
			}

			@Override
			public void onSucc(List<ChatRoomInfo> result) {
				if (listener != null) {
					listener.onSucc(result);
				}
				// The caller has already seen the result when caching starts, so a write that
				// fails afterwards does not change what the listener was told.
				saveRoomList(roomId, chatId, stockCode, result);
			}

			@Override
			public void onFail(String errorMsg) {
				if (listener != null) {
					listener.onFail(errorMsg);
				}
			}
		});
	}

	@Override
	public void getCharRoomInfo(int roomId, String stockCode, long userId, ResultListener<ChatRoomBean> listener) {
		http.getCharRoomInfo(roomId, stockCode, userId, listener);
	}

	@Override
	public void getCharRoomInfo(int roomId, String stockCode, ResultListener<ChatRoomBean> listener) {
		http.getCharRoomInfo(roomId, stockCode, listener);
	}

	/**
	 * Both stock-code overloads without a roomId receive a list of rooms and go through
	 * RoomListListener, which picks one room and caches it.
	 */
	@Override
	public void getCharRoomInfo(final String stockCode, final ResultListener<ChatRoomBean> listener) {
		http.getCharRoomInfo(stockCode, new RoomListListener(stockCode, listener));
	}

	@Override
	public void getCharRoomInfo(String stockCode, long userId, ResultListener<ChatRoomBean> listener) {
		http.getCharRoomInfo(stockCode, userId, new RoomListListener(stockCode, listener));
	}

	@Override
	public void setOwner(int roomId, String stockCode, ResultListener<MsgInfo> listener) {
		http.setOwner(roomId, stockCode, listener);
	}

	@Override
	public void getMsgCount(int roomId, long chatId, ResultListener<Integer> listener) {
		// Counts the messages after chatId.
		http.getMsgCount(roomId, chatId, listener);
	}

	@Override
	public MsgInfo sendRoomMsg(long roomId, String stockCode, String info) {
		// As for private messages, the text goes as Base64 and is then url-encoded.
		String b64 = UtilTool.getBase64(info);
		String contText = UtilTool.encode(b64);
		return msgHttp.sendRoomMsg(roomId, stockCode, contText);
	}

	@Override
	public void addRoomMsg(final long roomId, final String stockCode, final ChatRoomInfo roomInfo) {
		// A null message is dropped without starting a thread.
		if (roomInfo == null) {
			return;
		}
		new Thread() {
			public void run() {
				base.insert(roomId, stockCode, roomInfo);
			};
		}.start();
	}

	@Override
	public List<ChatRoomInfo> getLocalChatRoomList(int roomId, String stockCode) {
		return base.getLocalChatRoomList(roomId, stockCode);
	}

	@Override
	public ChatRoomBean getLocalChatRoom(int roomId, String stockCode) {
		return base.getLocalChatRoom(roomId);
	}

	@Override
	public ChatRoomBean getLocalChatRoom(String stockCode) {
		return base.getLocalChatRoom(stockCode);
	}

	@Override
	public void getSmarquee(final String stockCode, final ResultListener<Map<String, String>> listener) {
		http.getSmarquee(stockCode, new ResultListener<Map<String, String>>() {
			@Override
			public void onRequestEnd() {
				if (listener != null) {
					listener.onRequestEnd();
				}
			}

			@Override
			public void onSucc(final Map<String, String> result) {
				if (listener != null) {
					listener.onSucc(result);
				}
				// An empty answer removes the titles of the codes asked for; a failed one (null)
				// leaves the stored titles alone.
				if (result != null) {
					new Thread() {
						public void run() {
							base.uptSmarquee(stockCode, result);
						};
					}.start();
				}
			}

			@Override
			public void onFail(String errorMsg) {
				if (listener != null) {
					listener.onFail(errorMsg);
				}
			}
		});
	}

	@Override
	public String getLocalSmarquee(String stockCode) {
		return base.getLocalSmarquee(stockCode);
	}

	/**
	 * This is the same request as the four-argument getCharRoomInfo, but the answer is also cached
	 * through saveRoom; that overload passes the caller's listener straight through and caches
	 * nothing.
	 */
	@Override
	public void getHttpChatRoom(int roomId, final String stockCode, long userId,
			final ResultListener<ChatRoomBean> listener) {
		http.getCharRoomInfo(roomId, stockCode, userId, new ResultListener<ChatRoomBean>() {
			@Override
			public void onRequestEnd() {
				if (listener != null) {
					listener.onRequestEnd();
				}
			}

			@Override
			public void onSucc(ChatRoomBean result) {
				if (listener != null) {
					listener.onSucc(result);
				}
				saveRoom(stockCode, result);
			}

			@Override
			public void onFail(String errorMsg) {
				if (listener != null) {
					listener.onFail(errorMsg);
				}
			}
		});
	}

	/**
	 * The server answers a stock code with its rooms; the room of that code (else the first) is
	 * the one reported and kept.
	 */
	private class RoomListListener extends ResultListener<List<ChatRoomBean>> {
		private String stockCode;
		private ResultListener<ChatRoomBean> listener;

		RoomListListener(String stockCode, ResultListener<ChatRoomBean> listener) {
			this.stockCode = stockCode;
			this.listener = listener;
		}

		@Override
		public void onRequestEnd() {
			if (listener != null) {
				listener.onRequestEnd();
			}
		}

		@Override
		public void onSucc(List<ChatRoomBean> result) {
			// Stays null when isExtNull rejects the list; the caller then gets onSucc(null), and
			// saveRoom ignores it.
			ChatRoomBean room = null;
			if (!UtilTool.isExtNull(result)) {
				room = result.get(0);
				// Example: asked for code B with rooms [A, B], the loop replaces A with B and
				// stops; with a null stockCode no entry matches and A is kept.
				for (int i = 0; i < result.size(); i++) {
					if (stockCode != null && stockCode.equals(result.get(i).getStockCode())) {
						room = result.get(i);
						break;
					}
				}
			}
			if (listener != null) {
				listener.onSucc(room);
			}
			// The room is cached under the requested code even when the fallback first room
			// carries a different one.
			saveRoom(stockCode, room);
		}

		@Override
		public void onFail(String errorMsg) {
			if (listener != null) {
				listener.onFail(errorMsg);
			}
		}
	}

	private void saveRoom(final String stockCode, final ChatRoomBean room) {
		// Rooms whose id is zero or negative are not cached, and this check also covers a null
		// room.
		if (room == null || room.getRoomId() <= 0) {
			return;
		}
		new Thread() {
			public void run() {
				base.insertInfo(stockCode, room);
			};
		}.start();
	}

	private void saveRoomList(final int roomId, final long chatId, final String stockCode,
			final List<ChatRoomInfo> list) {
		// No thread is started when isExtNull holds for the list, so an empty page leaves the
		// cache as it was.
		if (UtilTool.isExtNull(list)) {
			return;
		}
		new Thread() {
			public void run() {
				base.insertList(roomId, chatId, stockCode, list);
			};
		}.start();
	}
}
