/*
 * Stand-in for the Electricity cloud server, which is not available. It speaks the app's own protocol
 * (com.valrirex.protocol.app: CommandCodec and the command classes) on 127.0.0.1:327 and keeps users,
 * plugs (with their 9-byte state), device timers, groups and group timers in memory; it runs no timers
 * and talks to no real plug. Icons are served over HTTP on 127.0.0.1, at the address it sends as
 * CMD74.imageServer: GET and POST <imageServer>/icon/D<device id> or /icon/G<group id>.
 * Every failure is a CMDFF whose code indexes the app's R.array.error_code_msg (see the codes below).
 *
 * Start: CloudServer [seed file], where each line of the seed file is one of
 *   user <name> <password> <email>
 *   device <user> <id> <state: 9 bytes in hex> <name>
 */
package stubs;

import com.sun.net.httpserver.HttpServer;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.CommandCodec;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.*;
import com.valrirex.protocol.app.cmd.server.*;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.common.stream.PacketListener;
import com.valrirex.protocol.common.stream.SevenByteHeaderReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class CloudServer {

	/** CMDFF codes: the index of their text in R.array.error_code_msg */
	public static final int BAD_CREDENTIALS = 1, NO_SUCH_USER = 2, USER_EXISTS = 3, EMAIL_NOT_FOUND = 4,
			BAD_OLD_PASSWORD = 5, NOT_LOGGED_IN = 6, DEVICE_NOT_FOUND = 7, DEVICE_BOUND_ELSEWHERE = 8,
			TIMER_NOT_FOUND = 9, GROUP_NOT_FOUND = 10, BAD_REQUEST = 11, BUSY = 40;

	public static final int PORT = 327;
	public static final long HEARTBEAT_MS = 30000;

	public static class User {
		public String name, pass, email;
		public final List<String> devices = new ArrayList<>();
		public final List<Group> groups = new ArrayList<>();
	}

	public static class Plug {
		public String id, name, owner;
		public boolean on;
		public int energy, sumElectric, time, voltage, iconVer;
		public final List<TimerInfo> timers = new ArrayList<>();
	}

	public static class Group {
		public String id, name;
		public int iconVer;
		public final List<String> devices = new ArrayList<>();
		/** one schedule and one action a member */
		public final List<TimerTask> timers = new ArrayList<>();
		public final List<List<ControlDeviceInfo>> timerActions = new ArrayList<>();
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Plug> plugs = new LinkedHashMap<>();
	public final Map<String, byte[]> icons = new LinkedHashMap<>();
	private final List<Session> sessions = new ArrayList<>();
	private int nextId = 1;
	private ServerSocket serverSocket;
	private HttpServer http;
	private Timer heartbeat;

	public synchronized User addUser(String name, String pass, String email) {
		User u = new User();
		u.name = name;
		u.pass = pass;
		u.email = email;
		users.put(name, u);
		return u;
	}

	/** a plug bound to the user, state as TSocketDevice reads it: on, energy, sum_electric, time, voltage */
	public synchronized Plug addDevice(String user, String id, String name, byte[] state) {
		Plug p = new Plug();
		p.id = id;
		p.name = name;
		p.owner = user;
		p.on = state[0] == 1;
		p.energy = u16(state, 1);
		p.sumElectric = u16(state, 3);
		p.time = u16(state, 5);
		p.voltage = u16(state, 7);
		plugs.put(id, p);
		users.get(user).devices.add(id);
		return p;
	}

	public synchronized Group addGroup(String user, String name, String... deviceIds) {
		Group g = new Group();
		g.id = "g" + nextId++;
		g.name = name;
		for (String id : deviceIds) {
			g.devices.add(id);
		}
		users.get(user).groups.add(g);
		return g;
	}

	public synchronized Group group(String user, String groupId) {
		for (Group g : users.get(user).groups) {
			if (g.id.equals(groupId)) {
				return g;
			}
		}
		return null;
	}

	public void start() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(lo, PORT));
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/icon/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/icon/".length());
			int status = 200;
			byte[] body = new byte[0];
			if ("POST".equals(exchange.getRequestMethod())) {
				status = storeIcon(name, exchange.getRequestBody().readAllBytes()) ? 200 : 404;
			} else {
				synchronized (this) {
					body = icons.get(name);
				}
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		heartbeat = new Timer("heartbeat", true);
		heartbeat.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				for (Session s : sessionsCopy()) {
					if (s.user != null) {
						s.send(new CMDFB_ServerIdle(), null);
					}
				}
			}
		}, HEARTBEAT_MS, HEARTBEAT_MS);
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Session s = new Session(serverSocket.accept());
					synchronized (this) {
						sessions.add(s);
					}
					s.start();
				}
			} catch (IOException closed) {
				// stopped
			}
		}, "cloud-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public void stop() throws IOException {
		heartbeat.cancel();
		http.stop(0);
		serverSocket.close();
		for (Session s : sessionsCopy()) {
			s.close();
		}
	}

	public String imageServer() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private synchronized List<Session> sessionsCopy() {
		return new ArrayList<>(sessions);
	}

	/** an uploaded icon raises the version of its device or group */
	private synchronized boolean storeIcon(String name, byte[] png) {
		String id = name.substring(1);
		if (name.startsWith("D") && plugs.containsKey(id)) {
			plugs.get(id).iconVer++;
		} else if (name.startsWith("G") && findGroup(id) != null) {
			findGroup(id).iconVer++;
		} else {
			return false;
		}
		icons.put(name, png);
		return true;
	}

	private Group findGroup(String id) {
		for (User u : users.values()) {
			for (Group g : u.groups) {
				if (g.id.equals(id)) {
					return g;
				}
			}
		}
		return null;
	}

	private static int u16(byte[] b, int i) {
		return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
	}

	RawDevice raw(Plug p) {
		byte[] s = { (byte) (p.on ? 1 : 0), (byte) p.energy, (byte) (p.energy >> 8), (byte) p.sumElectric,
				(byte) (p.sumElectric >> 8), (byte) p.time, (byte) (p.time >> 8), (byte) p.voltage, (byte) (p.voltage >> 8) };
		return new RawDevice(0, 1, p.id, null, p.name, "", 0, true, p.iconVer, null, false, ByteUtils.toHexString(s));
	}

	/** a timer's action: the device with a one-byte state */
	private ControlDeviceInfo action(Plug p, boolean on) {
		RawDevice r = raw(p);
		r.setState(on ? "01" : "00");
		return new ControlDeviceInfo(r, null);
	}

	private static boolean actionOn(ControlDeviceInfo c) {
		return ByteUtils.hexToBytes(c.getRawDevice().getState())[0] == 1;
	}

	private List<RawDevice> members(Group g) {
		List<RawDevice> list = new ArrayList<>();
		for (String id : g.devices) {
			list.add(raw(plugs.get(id)));
		}
		return list;
	}

	private List<GroupTimerInfo> groupTimers(Group g) {
		List<GroupTimerInfo> list = new ArrayList<>();
		for (int i = 0; i < g.timers.size(); i++) {
			List<TimerInfo> infos = new ArrayList<>();
			for (ControlDeviceInfo c : g.timerActions.get(i)) {
				Plug p = plugs.get(c.getRawDevice().getId());
				if (p != null) {
					infos.add(new TimerInfo(g.timers.get(i), action(p, actionOn(c))));
				}
			}
			list.add(new GroupTimerInfo(infos));
		}
		return list;
	}

	private static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code) {
			super("code " + code);
			this.code = code;
		}
	}

	private Plug ownPlug(User u, String id) throws Failure {
		if (id == null || !u.devices.contains(id)) {
			throw new Failure(DEVICE_NOT_FOUND);
		}
		return plugs.get(id);
	}

	private Group ownGroup(User u, String id) throws Failure {
		for (Group g : u.groups) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		throw new Failure(GROUP_NOT_FOUND);
	}

	private int indexOfGroupTimer(Group g, String schedid) throws Failure {
		for (int i = 0; i < g.timers.size(); i++) {
			if (g.timers.get(i).getId().equals(schedid)) {
				return i;
			}
		}
		throw new Failure(TIMER_NOT_FOUND);
	}

	private class Session extends Thread implements PacketListener {
		private final Socket socket;
		private final OutputStream out;
		private User user;

		Session(Socket socket) throws IOException {
			super("cloud-session");
			setDaemon(true);
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				InputStream in = socket.getInputStream();
				SevenByteHeaderReader reader = new SevenByteHeaderReader(in);
				reader.setListener(this);
				reader.startReading();
			} catch (Exception end) {
				// the app closed the connection
			} finally {
				close();
				synchronized (CloudServer.this) {
					sessions.remove(this);
				}
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		synchronized void send(ServerCommand cmd, ClientCommand request) {
			if (request != null) {
				cmd.setVerAndSerNum(request.getProtocolVer(), request.serial);
			}
			try {
				out.write(CommandCodec.getInstance().encode(cmd));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		@Override
		public void onResolvedPacket(byte[] packet) {
			ClientCommand cmd;
			try {
				cmd = CommandCodec.getInstance().parseClientCommand(packet);
			} catch (Exception unparsable) {
				return;
			}
			List<ServerCommand> replies = new ArrayList<>();
			synchronized (CloudServer.this) {
				try {
					handle(cmd, replies);
				} catch (Failure f) {
					replies.add(new CMDFF_ServerException(cmd.CMDByte, f.code, f.getMessage()));
				} catch (Exception e) {
					replies.add(new CMDFF_ServerException(cmd.CMDByte, BAD_REQUEST, String.valueOf(e)));
				}
			}
			for (ServerCommand reply : replies) {
				send(reply, cmd);
			}
		}

		private void handle(ClientCommand cmd, List<ServerCommand> replies) throws Exception {
			switch (cmd.CMDByte) {
			case 0x00:
				replies.add(new CMD01_ServerLoginPermit("k" + nextId++));
				return;
			case 0x73:
				CMD73_SetParameter c73 = (CMD73_SetParameter) cmd;
				replies.add(new CMD74_ServerReturnParameter(c73.getAppid(), c73.getLocale(), c73.getPlatform(),
						c73.getDeviceToken(), c73.isEnablePush(), c73.getPhoneTime(), c73.getAppVer(), imageServer()));
				return;
			case 0x02:
				CMD02_Login c02 = (CMD02_Login) cmd;
				User u = users.get(c02.getName());
				if (u == null) {
					throw new Failure(NO_SUCH_USER);
				}
				if (!u.pass.equals(c02.getPass())) {
					throw new Failure(BAD_CREDENTIALS);
				}
				user = u;
				replies.add(new CMD03_ServerLoginRespond(true, new UserInfo(u.name, u.email, 0)));
				return;
			case 0x0A:
				CMD0A_Register c0a = (CMD0A_Register) cmd;
				if (users.containsKey(c0a.getName())) {
					throw new Failure(USER_EXISTS);
				}
				User n = addUser(c0a.getName(), c0a.getPass(), c0a.getEmail());
				replies.add(new CMD0B_ServerRegisterResult(true, new UserInfo(n.name, n.email, 0)));
				return;
			case 0x60:
				String email = ((CMD60_ForgetPwd) cmd).getEmail();
				for (User x : users.values()) {
					if (x.email != null && x.email.equalsIgnoreCase(email)) {
						replies.add(new CMD61_ServerForgetPwdResponse());
						return;
					}
				}
				throw new Failure(EMAIL_NOT_FOUND);
			case (byte) 0xFC:
				return;
			default:
				if (user == null) {
					throw new Failure(NOT_LOGGED_IN);
				}
				handleUser(user, cmd, replies);
			}
		}

		private void handleUser(User u, ClientCommand cmd, List<ServerCommand> replies) throws Exception {
			switch (cmd.CMDByte) {
			case 0x58: {
				CMD58_ChangePwd c = (CMD58_ChangePwd) cmd;
				if (!u.name.equals(c.getName()) || !u.pass.equals(c.getOldPwd())) {
					throw new Failure(BAD_OLD_PASSWORD);
				}
				u.pass = c.getNewPwd();
				replies.add(new CMD59_ServerChangePwdResponse());
				return;
			}
			case 0x04: {
				List<RawDevice> list = new ArrayList<>();
				for (String id : u.devices) {
					list.add(raw(plugs.get(id)));
				}
				replies.add(new CMD05_ServerRespondAllDeviceList(list));
				return;
			}
			case 0x08: {
				RawDevice r = ((CMD08_ControlDevice) cmd).getRawDevice();
				Plug p = ownPlug(u, r.getId());
				byte s = ByteUtils.hexToBytes(r.getState())[0];
				if (s == (byte) 0xA5) {
					p.sumElectric = 0;
					p.time = 0;
				} else {
					p.on = s == 1;
				}
				replies.add(new CMD09_ServerControlResult(raw(p)));
				return;
			}
			case 0x0C: {
				CMD0C_AddMasterDevice c = (CMD0C_AddMasterDevice) cmd;
				Plug p = plugs.get(c.getMac());
				if (p != null && !p.owner.equals(u.name)) {
					throw new Failure(DEVICE_BOUND_ELSEWHERE);
				}
				if (p == null) {
					p = addDevice(u.name, c.getMac(), c.getName(), new byte[9]);
				}
				p.name = c.getName();
				replies.add(new CMD0D_ServerAddMasterDeviceResult(true, raw(p)));
				return;
			}
			case 0x10: {
				Plug p = ownPlug(u, ((CMD10_DelDevice) cmd).getDevid());
				u.devices.remove(p.id);
				plugs.remove(p.id);
				for (Group g : u.groups) {
					g.devices.remove(p.id);
					for (List<ControlDeviceInfo> actions : g.timerActions) {
						actions.removeIf(c -> c.getRawDevice().getId().equals(p.id));
					}
				}
				replies.add(new CMD11_ServerDelDeviceResult(true, raw(p)));
				return;
			}
			case 0x12: {
				CMD12_ModifyDevice c = (CMD12_ModifyDevice) cmd;
				Plug p = ownPlug(u, c.getDevid());
				p.name = c.getName();
				replies.add(new CMD13_ServerModifyDeviceResult(true, raw(p)));
				return;
			}
			case 0x18:
			case 0x20: {
				CMD18_AddTimerTask c = (CMD18_AddTimerTask) cmd;
				Plug p = ownPlug(u, c.getCtrlinfo().getRawDevice().getId());
				TimerTask t = c.getSchedinfo();
				if (cmd.CMDByte == 0x18) {
					t.setId("t" + nextId++);
				} else {
					p.timers.remove(deviceTimer(p, t.getId()));
				}
				boolean on = actionOn(c.getCtrlinfo());
				p.timers.add(new TimerInfo(t, action(p, on)));
				replies.add(cmd.CMDByte == 0x18 ? new CMD19_ServerAddTimerResult(true, t, action(p, on))
						: new CMD21_ServerModifyTimerResult(true, t, action(p, on)));
				return;
			}
			case 0x22: {
				String id = ((CMD22_DelTimer) cmd).getSchedid();
				for (String did : u.devices) {
					for (TimerInfo t : plugs.get(did).timers) {
						if (t.getSchedinfo().getId().equals(id)) {
							plugs.get(did).timers.remove(t);
							replies.add(new CMD23_ServerDelTimerResult(true, t.getSchedinfo()));
							return;
						}
					}
				}
				throw new Failure(TIMER_NOT_FOUND);
			}
			case 0x24: {
				String devid = ((CMD24_QueryTimer) cmd).getDevid();
				List<TimerInfo> list = new ArrayList<>();
				if (u.devices.contains(devid)) {
					Plug p = plugs.get(devid);
					for (TimerInfo t : p.timers) {
						list.add(new TimerInfo(t.getSchedinfo(), action(p, actionOn(t.getCtrlinfo()))));
					}
				}
				replies.add(new CMD25_ServerQueryTimerResult(devid, list));
				return;
			}
			case 0x75: {
				Group g = addGroup(u.name, ((CMD75_AddGroup) cmd).getGroupName());
				replies.add(new CMD76_ServerAddGroupSucc(g.id, g.name));
				return;
			}
			case 0x77: {
				Group g = ownGroup(u, ((CMD77_DelGroup) cmd).getGroupId());
				u.groups.remove(g);
				icons.remove("G" + g.id);
				replies.add(new CMD78_ServerDelGroupSucc(g.id));
				return;
			}
			case 0x79: {
				CMD79_ModifyGroup c = (CMD79_ModifyGroup) cmd;
				Group g = ownGroup(u, c.getGroupId());
				g.name = c.getGroupName();
				replies.add(new CMD7A_ServerModifyGroupSucc(g.id, g.name));
				return;
			}
			case 0x7B: {
				List<GroupInfo> list = new ArrayList<>();
				for (Group g : u.groups) {
					GroupInfo gi = new GroupInfo(g.id, g.name, null, groupTimers(g));
					gi.setIconVer(g.iconVer);
					gi.setRawDeviceList(members(g));
					ProtocolCodec.encodeGroup(gi);
					list.add(gi);
				}
				replies.add(new CMD7C_ServerReturnAllGroupInfo(list));
				return;
			}
			case (byte) 0x81: {
				CMD81_ModifyGroupDevices c = (CMD81_ModifyGroupDevices) cmd;
				Group g = ownGroup(u, c.getGroupId());
				List<String> ids = new ArrayList<>();
				List<ControlDeviceInfo> echo = new ArrayList<>();
				for (ControlDeviceInfo d : c.getDeviceList()) {
					Plug p = ownPlug(u, d.getRawDevice().getId());
					if (!ids.contains(p.id)) {
						ids.add(p.id);
						echo.add(new ControlDeviceInfo(raw(p), null));
					}
				}
				g.devices.clear();
				g.devices.addAll(ids);
				replies.add(new CMD82_ServerModifyGroupDevicesSucc(g.id, echo));
				return;
			}
			case (byte) 0x83: {
				String gid = ((CMD83_QueryGroupDevices) cmd).getGroupId();
				List<RawDevice> list = new ArrayList<>();
				for (Group g : u.groups) {
					if (g.id.equals(gid)) {
						list = members(g);
					}
				}
				replies.add(new CMD84_ServerRetrunGroupDevices(gid, list));
				return;
			}
			case (byte) 0x85:
			case (byte) 0x89: {
				CMD85_AddGroupTimer c = (CMD85_AddGroupTimer) cmd;
				Group g = ownGroup(u, c.getGroupId());
				List<ControlDeviceInfo> actions = new ArrayList<>();
				for (ControlDeviceInfo d : c.getCtrlinfoList()) {
					actions.add(action(ownPlug(u, d.getRawDevice().getId()), actionOn(d)));
				}
				TimerTask t = c.getSchedinfo();
				if (cmd.CMDByte == (byte) 0x85) {
					g.timers.add(t);
					g.timerActions.add(actions);
				} else {
					int i = indexOfGroupTimer(g, t.getId());
					g.timers.set(i, t);
					g.timerActions.set(i, actions);
				}
				replies.add(cmd.CMDByte == (byte) 0x85 ? new CMD86_ServerAddGroupTimerSucc(g.id, t, actions)
						: new CMD8A_ServerModifyGroupTImerSucc(g.id, t, actions));
				return;
			}
			case (byte) 0x87: {
				CMD87_DelGroupTimer c = (CMD87_DelGroupTimer) cmd;
				Group g = ownGroup(u, c.getGroupId());
				int i = indexOfGroupTimer(g, c.getSchedid());
				g.timers.remove(i);
				g.timerActions.remove(i);
				replies.add(new CMD88_ServerDelGroupTimerSucc(g.id, c.getSchedid()));
				replies.add(new CMD8C_ServerReturnGroupTimer(g.id, groupTimers(g)));
				return;
			}
			case (byte) 0x8B: {
				Group g = ownGroup(u, ((CMD8B_QueryGroupTimer) cmd).getGroupId());
				replies.add(new CMD8C_ServerReturnGroupTimer(g.id, groupTimers(g)));
				return;
			}
			case (byte) 0x8D: {
				CMD8D_ControlGroupDevice c = (CMD8D_ControlGroupDevice) cmd;
				Group g = ownGroup(u, c.getGroupId());
				for (ControlDeviceInfo d : c.getCtrlinfoList()) {
					ownPlug(u, d.getRawDevice().getId()).on = actionOn(d);
				}
				replies.add(new CMD8E_ServerControlGroupDeviceSucc(g.id, members(g)));
				return;
			}
			default:
				// commands the app never sends: dropped
			}
		}

		private TimerInfo deviceTimer(Plug p, String id) throws Failure {
			for (TimerInfo t : p.timers) {
				if (t.getSchedinfo().getId().equals(id)) {
					return t;
				}
			}
			throw new Failure(TIMER_NOT_FOUND);
		}
	}

	public static void main(String[] args) throws IOException {
		CloudServer server = new CloudServer();
		if (args.length > 0) {
			for (String line : Files.readAllLines(Paths.get(args[0]))) {
				String[] f = line.trim().split("\\s+", 5);
				if (f[0].equals("user")) {
					server.addUser(f[1], f[2], f[3]);
				} else if (f[0].equals("device")) {
					server.addDevice(f[1], f[2], f[4], ByteUtils.hexToBytes(f[3]));
				}
			}
		}
		server.start();
		System.out.println("Cloud stand-in on 127.0.0.1:" + PORT + ", icons at " + server.imageServer());
	}
}
