// Stand-in for the NetEase IM service behind nimlib: accounts, teams, p2p and team messages and unread counts, kept in memory.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The "server" of the stand-in: whatever one account sends is kept here for the other accounts
 * of the session, who see it (and its unread count) when they log in.
 */
public final class NimStore {
	/** Codes the callbacks report, as the SDK's: wrong token, not a team member, no such team. */
	static final int CODE_PWD_ERROR = 302;
	static final int CODE_NOT_LOGGED_IN = 403;
	static final int CODE_NOT_MEMBER = 802;
	static final int CODE_NO_TEAM = 803;

	private static final Handler main = new Handler(Looper.getMainLooper());
	private static final Map<String, String> tokens = new HashMap<>();
	/** account -> session key ("P2P:x" / "Team:x") -> messages, oldest first. */
	private static final Map<String, Map<String, List<IMMessage>>> messages = new HashMap<>();
	/** account -> session key -> unread count. */
	private static final Map<String, Map<String, Integer>> unread = new HashMap<>();
	/** team id -> member accounts. */
	private static final Map<String, Set<String>> teams = new LinkedHashMap<>();
	private static final List<Observer<Integer>> unreadObservers = new ArrayList<>();
	private static String account;
	private static StatusCode status = StatusCode.UNLOGIN;

	private static final Map<Class<?>, Object> services = new HashMap<>();

	static {
		services.put(AuthService.class, new Auth());
		services.put(MsgService.class, new Msg());
		services.put(MsgServiceObserve.class, new MsgObserve());
		services.put(TeamService.class, new Teams());
	}

	private NimStore() {
	}

	@SuppressWarnings("unchecked")
	static <T> T service(Class<T> clazz) {
		Object s = services.get(clazz);
		// Asking for a service class that is not registered above throws here. The SDK's
		// NIMClient.getService hands out an implementation for each of its service interfaces.
		if (s == null) {
			throw new IllegalArgumentException("no such service in the IM stand-in: " + clazz.getName());
		}
		return (T) s;
	}

	static synchronized StatusCode status() {
		return status;
	}

	public static IMMessage newMessage(String sessionId, SessionTypeEnum type, String text) {
		return new Message(UUID.randomUUID().toString(), sessionId, type, currentAccount(), text, System.currentTimeMillis());
	}

	private static synchronized String currentAccount() {
		return account;
	}

	private static String key(SessionTypeEnum type, String id) {
		return type.name() + ":" + id;
	}

	private static List<IMMessage> list(String acc, String key) {
		Map<String, List<IMMessage>> byKey = messages.get(acc);
		if (byKey == null) {
			byKey = new HashMap<>();
			messages.put(acc, byKey);
		}
		List<IMMessage> l = byKey.get(key);
		if (l == null) {
			l = new ArrayList<>();
			byKey.put(key, l);
		}
		return l;
	}

	private static void addUnread(String acc, String key) {
		Map<String, Integer> byKey = unread.get(acc);
		if (byKey == null) {
			byKey = new HashMap<>();
			unread.put(acc, byKey);
		}
		Integer n = byKey.get(key);
		byKey.put(key, n == null ? 1 : n + 1);
	}

	private static synchronized int total() {
		int sum = 0;
		Map<String, Integer> byKey = account == null ? null : unread.get(account);
		if (byKey != null) {
			for (Integer n : byKey.values()) {
				sum += n;
			}
		}
		return sum;
	}

	private static void notifyUnread() {
		final int n = total();
		final List<Observer<Integer>> obs;
		synchronized (NimStore.class) {
			obs = new ArrayList<>(unreadObservers);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (Observer<Integer> o : obs) {
					o.onEvent(n);
				}
			}
		});
	}

	private static class Future<T> implements AbortableFuture<T> {
		private RequestCallback<T> callback;
		private boolean done, aborted, ok;
		private T result;
		private int code;

		synchronized void succeed(T value) {
			done = true;
			ok = true;
			result = value;
			deliver();
		}

		synchronized void fail(int failCode) {
			done = true;
			code = failCode;
			deliver();
		}

		@Override
		public synchronized void setCallback(RequestCallback<T> cb) {
			callback = cb;
			deliver();
		}

		@Override
		public synchronized boolean abort() {
			aborted = true;
			return !done;
		}

		private void deliver() {
			if (!done || callback == null || aborted) {
				return;
			}
			final RequestCallback<T> cb = callback;
			callback = null;
			main.post(new Runnable() {
				@Override
				public void run() {
					// Only onSuccess or onFailed is ever called here. onException, which the SDK
					// calls when the call itself throws, never is.
					if (ok) {
						cb.onSuccess(result);
					} else {
						cb.onFailed(code);
					}
				}
			});
		}
	}

	private static class Auth implements AuthService {
		@Override
		public AbortableFuture<LoginInfo> login(LoginInfo info) {
			Future<LoginInfo> f = new Future<>();
			boolean ok = false;
			synchronized (NimStore.class) {
				if (info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
					String known = tokens.get(info.getAccount());
					// The first login of an account sets its token; later logins must give it again.
					if (known == null || known.equals(info.getToken())) {
						tokens.put(info.getAccount(), info.getToken());
						account = info.getAccount();
						status = StatusCode.LOGINED;
						ok = true;
					}
				}
				if (!ok) {
					status = StatusCode.PWD_ERROR;
				}
			}
			if (ok) {
				f.succeed(info);
				notifyUnread();
			} else {
				f.fail(CODE_PWD_ERROR);
			}
			return f;
		}

		@Override
		public void logout() {
			synchronized (NimStore.class) {
				account = null;
				status = StatusCode.UNLOGIN;
			}
			notifyUnread();
		}
	}

	private static class Msg implements MsgService {
		@Override
		public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
			Future<Void> f = new Future<>();
			int failCode = 0;
			synchronized (NimStore.class) {
				String from = account;
				if (from == null) {
					failCode = CODE_NOT_LOGGED_IN;
				} else if (message.getSessionType() == SessionTypeEnum.P2P) {
					String to = message.getSessionId();
					List<IMMessage> mine = list(from, key(SessionTypeEnum.P2P, to));
					if (!resend || !mine.contains(message)) {
						mine.add(message);
					}
					if (!from.equals(to)) {
						// The peer sees the message in its session with the sender.
						list(to, key(SessionTypeEnum.P2P, from)).add(new Message(message.getUuid(), from,
								SessionTypeEnum.P2P, from, message.getContent(), message.getTime()));
						addUnread(to, key(SessionTypeEnum.P2P, from));
					}
				} else {
					Set<String> members = teams.get(message.getSessionId());
					if (members == null) {
						failCode = CODE_NO_TEAM;
					} else if (!members.contains(from)) {
						failCode = CODE_NOT_MEMBER;
					} else {
						String k = key(SessionTypeEnum.Team, message.getSessionId());
						for (String m : members) {
							List<IMMessage> l = list(m, k);
							if (!l.contains(message)) {
								l.add(message);
							}
							if (!m.equals(from)) {
								addUnread(m, k);
							}
						}
					}
				}
			}
			if (failCode != 0) {
				f.fail(failCode);
			} else {
				f.succeed(null);
			}
			return f;
		}

		@Override
		public List<IMMessage> queryMessageListBySessionBlock(String sessionId, SessionTypeEnum sessionType) {
			synchronized (NimStore.class) {
				if (account == null) {
					return Collections.emptyList();
				}
				return new ArrayList<>(list(account, key(sessionType, sessionId)));
			}
		}

		@Override
		public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
			synchronized (NimStore.class) {
				Map<String, Integer> byKey = account == null ? null : unread.get(account);
				if (byKey == null || byKey.remove(key(sessionType, sessionId)) == null) {
					return;
				}
			}
			notifyUnread();
		}

		@Override
		public int getTotalUnreadCount() {
			return total();
		}
	}

	private static class MsgObserve implements MsgServiceObserve {
		@Override
		public void observeUnreadCount(Observer<Integer> observer, boolean register) {
			synchronized (NimStore.class) {
				unreadObservers.remove(observer);
				if (register) {
					unreadObservers.add(observer);
				}
			}
		}
	}

	private static class Teams implements TeamService {
		@Override
		public InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
			Future<Team> f = new Future<>();
			Team team = null;
			synchronized (NimStore.class) {
				if (account != null && !TextUtils.isEmpty(teamId)) {
					Set<String> members = teams.get(teamId);
					// A team id with no entry is created on the spot, with the caller as its first
					// member, and the join succeeds at once. The SDK fails a join to a team that
					// does not exist, and a team may need approval before the caller is a member.
					if (members == null) {
						members = new HashSet<>();
						teams.put(teamId, members);
					}
					members.add(account);
					team = new TeamImpl(teamId, true);
				}
			}
			if (team == null) {
				f.fail(account == null ? CODE_NOT_LOGGED_IN : CODE_NO_TEAM);
			} else {
				f.succeed(team);
			}
			return f;
		}

		@Override
		public Team queryTeamBlock(String teamId) {
			synchronized (NimStore.class) {
				// every team that the backend names (an organisation's groupid) is on the server, joined or not
				Set<String> members = teams.get(teamId);
				return TextUtils.isEmpty(teamId) ? null : new TeamImpl(teamId, account != null && members != null && members.contains(account));
			}
		}
	}

	private static class TeamImpl implements Team {
		private final String id;
		private final boolean mine;

		TeamImpl(String id, boolean mine) {
			this.id = id;
			this.mine = mine;
		}

		@Override
		public String getName() {
			// Gives the team id, not a name. The SDK's Team returns the name set for the team on
			// the server.
			return id;
		}

		@Override
		public boolean isMyTeam() {
			return mine;
		}
	}

	private static class Message implements IMMessage {
		private final String uuid, sessionId, from, content;
		private final SessionTypeEnum type;
		private final long time;

		Message(String uuid, String sessionId, SessionTypeEnum type, String from, String content, long time) {
			this.uuid = uuid;
			this.sessionId = sessionId;
			this.type = type;
			this.from = from;
			this.content = content;
			this.time = time;
		}

		@Override
		public String getUuid() {
			return uuid;
		}

		@Override
		public String getSessionId() {
			return sessionId;
		}

		@Override
		public SessionTypeEnum getSessionType() {
			return type;
		}

		@Override
		public String getFromAccount() {
			return from;
		}

		@Override
		public String getContent() {
			return content;
		}

		@Override
		public long getTime() {
			return time;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof IMMessage && uuid.equals(((IMMessage) o).getUuid());
		}

		@Override
		public int hashCode() {
			return uuid.hashCode();
		}
	}
}
