/*
 * Talks to an IMAP server for one address. It remembers the last login, reconnects through
 * isConnection when the store has dropped, and opens a folder for each operation, closing it in
 * finally. Every public server operation is synchronized on the instance, so listing, reading,
 * downloads, flag changes and moves run one after another over the single Store. Listing feeds
 * ReadMailBoxListener, content reading walks MIME parts into MailContentInfo, and a download
 * follows the part path recorded in AttachFileInfo to stream that part to a file.
 */
package com.ixriren.mail;

import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.FolderInfo;
import com.ixriren.mail.data.MailContentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

/**
 * IMAP 메일함: 로그인, 폴더 목록과 읽지 않은 수, 새 메일(uid 순) 읽기, 본문과 첨부파일 받기,
 * 서버에서 읽음 표시/삭제/이동. 한 번에 한 작업씩 한다.
 */
public class ReadMailImap extends ReadMail {
	private final String mUserMail;
	private String mHost;
	private String mPort;
	private boolean mSsl;
	private String mUser;
	private String mPassword;
	/**
	 * Null before the first successful connect and again after disconnect; each reconnect replaces
	 * it with a new Store.
	 */
	private Store mStore;

	ReadMailImap(String userMail) {
		mUserMail = userMail;
	}

	public String getUserMailAddress() {
		return mUserMail;
	}

	/** 서버에 로그인한다. 연결이 끊기면 이 정보로 다시 연결한다. */
	public synchronized void login(String host, String port, boolean ssl, String user, String password) throws MessagingException {
		// Closing first means a second login never leaves the previous Store open; if connect then
		// fails, mStore stays null but the new credentials are kept, so a later isConnection
		// retries with them.
		disconnect();
		mHost = host;
		mPort = port;
		mSsl = ssl;
		mUser = user;
		mPassword = password;
		connect();
	}

	private void connect() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.imap.ssl.enable", String.valueOf(mSsl));
		props.put("mail.imap.connectiontimeout", "20000");
		props.put("mail.imap.timeout", "60000");
		Store store = Session.getInstance(props).getStore("imap");
		// The port arrives as text and is trimmed; a value that is not a number throws
		// NumberFormatException before any network call.
		store.connect(mHost, Integer.parseInt(mPort.trim()), mUser, mPassword);
		// Assigned only after connect succeeds, so a failed attempt never puts an unconnected
		// store in the field.
		mStore = store;
	}

	/** 연결되어 있으면 true. 끊겼으면 마지막 로그인 정보로 다시 연결해 본다. */
	@Override
	public synchronized boolean isConnection() {
		if (mStore != null && mStore.isConnected())
			return true;
		// No login has happened yet, so there are no credentials to reconnect with.
		if (mHost == null)
			return false;
		try {
			connect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized void disconnect() {
		try {
			if (mStore != null)
				mStore.close();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		// Cleared even when close fails, so the next isConnection builds a new Store instead of
		// reusing the old one.
		mStore = null;
	}

	private Folder openFolder(String name, int mode) throws MessagingException {
		// Goes through isConnection, so a dropped link is re-established before the folder is
		// opened.
		if (!isConnection())
			throw new MessagingException("not connected: " + mHost);
		Folder folder = mStore.getFolder(name);
		folder.open(mode);
		return folder;
	}

	private static void close(Folder folder, boolean expunge) {
		try {
			// Only an open folder is closed; passing true expunges messages flagged DELETED, which
			// deleteMessages and moveMessages rely on.
			if (folder != null && folder.isOpen())
				folder.close(expunge);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	/** 폴더 목록(구독한 폴더 또는 모두). withUnread 이면 폴더마다 읽지 않은 메일 수를 센다. */
	public synchronized ArrayList<FolderInfo> getFolderList(boolean withUnread) throws MessagingException {
		if (!isConnection())
			throw new MessagingException("not connected: " + mHost);
		Folder root = mStore.getDefaultFolder();
		Folder[] folders = mSearchSubscribed ? root.listSubscribed("*") : root.list("*");
		ArrayList<FolderInfo> list = new ArrayList<FolderInfo>();
		for (Folder f : folders) {
			Folder parent = f.getParent();
			// The root folder's full name is empty, so top-level folders get null instead of an
			// empty parent name.
			String parentName = parent == null || parent.getFullName().length() == 0 ? null : parent.getFullName();
			int unread = 0;
			if (withUnread) {
				// A folder whose count cannot be read is reported with 0 instead of failing the
				// whole list.
				try {
					unread = f.getUnreadMessageCount();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}
			list.add(new FolderInfo(f.getFullName(), parentName, unread));
		}
		return list;
	}

	/**
	 * 폴더에서 uid 가 lastUid 보다 큰 메일을 (lastUid 가 없으면 최근 max 통을) 새 것부터 리스너에 넘긴다.
	 */
	public synchronized void readMailBox(String folderName, String lastUid, int max) {
		ReadMailBoxListener listener = mReadMailBoxListener;
		Folder folder = null;
		try {
			listener.readBoxStart(folderName);
			folder = openFolder(folderName, Folder.READ_ONLY);
			UIDFolder uidFolder = (UIDFolder) folder;
			// A null, empty or non-numeric lastUid becomes -1, which selects the newest max
			// messages instead of a uid range.
			long last = -1;
			try {
				last = Long.parseLong(lastUid);
			} catch (Exception e) {
				last = -1;
			}
			Message[] messages;
			if (last >= 0) {
				// Example: lastUid 120 asks for uids 121 through the highest uid in the folder.
				messages = uidFolder.getMessagesByUID(last + 1, UIDFolder.LASTUID);
			} else {
				int count = folder.getMessageCount();
				// Message numbers start at 1: with count 50 and max 20 the range is 31 to 50, max
				// 0 or less takes the whole folder, and a max above count is clamped so the range
				// starts at 1.
				messages = count == 0 ? new Message[0] : folder.getMessages(max > 0 ? Math.max(1, count - max + 1) : 1, count);
			}
			FetchProfile profile = new FetchProfile();
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add(UIDFolder.FetchProfileItem.UID);
			// Prefetches envelope, flags and uid for the whole batch in one request instead of one
			// request per message.
			folder.fetch(messages, profile);
			int index = 0;
			// Walks from the highest message number down, so the listener sees the newest first;
			// index counts only delivered messages.
			for (int i = messages.length - 1; i >= 0; i--) {
				long uid = uidFolder.getUID(messages[i]);
				// "n:*" 는 uid 가 n 보다 작아도 마지막 메일 하나를 돌려준다
				if (uid <= last)
					continue;
				// A false return stops delivery early; readBoxEnd still runs and reports the batch
				// length, not the number delivered.
				if (!listener.readBoxMessageListInfo(String.valueOf(uid), messages[i], ++index, messages.length))
					break;
			}
			listener.readBoxEnd(folderName, messages.length);
		} catch (Exception e) {
			listener.readBoxError(e);
		} finally {
			// The folder was opened read-only, so it is closed without expunging.
			close(folder, false);
		}
	}

	/**
	 * 메일 한 통의 정보: 제목, 날짜, 주소, 읽음, 첨부파일 목록. withContent 이면 본문(1 텍스트, 2 HTML)도,
	 * withAttachFile 이 아니면 첨부가 있는지만 담는다. 메일의 폴더가 열려 있어야 한다.
	 */
	public MailContentInfo getMessageContent(String uid, Message message, boolean withContent, boolean withAttachFile) throws Exception {
		// The folder name comes from the message itself, which is why the message must belong to
		// an open folder.
		MailContentInfo info = new MailContentInfo(uid, mUserMail, message.getFolder().getFullName());
		info.setMailSubject(message.getSubject());
		// The received date is preferred; without it the sent date is used, and if both are null
		// setDate stores 0.
		info.setDate(message.getReceivedDate() != null ? message.getReceivedDate() : message.getSentDate());
		info.setHmAddress(getMailAddressInfo(message));
		info.setRead(message.isSet(Flags.Flag.SEEN));
		HashMap<Integer, String> content = new HashMap<Integer, String>();
		ArrayList<AttachFileInfo> files = new ArrayList<AttachFileInfo>();
		// Starts with an empty path, so top-level parts are numbered 1, 2 and so on and nested
		// parts 1.2, 2.1.3.
		readPart(uid, message, "", withContent, content, files);
		// Set from the walk even when withAttachFile is false, so a list row can show the
		// attachment mark without carrying the files.
		info.setAttachFile(!files.isEmpty());
		if (withAttachFile)
			info.setAttachFiles(files);
		if (withContent) {
			if (content.isEmpty())
				content.put(1, "");
			info.setHmContent(content);
		}
		return info;
	}

	private void readPart(String uid, Part part, String path, boolean withContent, HashMap<Integer, String> content,
			ArrayList<AttachFileInfo> files) throws Exception {
		// Recurses into every multipart; other parts are tested in this order: attachment, then
		// the first text/plain, then the first text/html, and later bodies of an already stored
		// type are ignored.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			// Each child appends its 1-based index to the parent path, the same scheme
			// writeAttachFile splits on dots to find the part again.
			for (int i = 0; i < multipart.getCount(); i++)
				readPart(uid, multipart.getBodyPart(i), path.length() == 0 ? String.valueOf(i + 1) : path + "." + (i + 1), withContent,
						content, files);
		} else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
			// An attachment without a file name is called attach followed by its path, for example
			// attach2.1; encoded names are decoded with MimeUtility.
			String name = part.getFileName() == null ? "attach" + path : MimeUtility.decodeText(part.getFileName());
			// getSize returns -1 when the size is unknown, so the stored size is clamped to 0.
			files.add(new AttachFileInfo(uid, path, name, Math.max(part.getSize(), 0), null));
		} else if (withContent && part.isMimeType("text/plain") && !content.containsKey(1)) {
			content.put(1, String.valueOf(part.getContent()));
		} else if (withContent && part.isMimeType("text/html") && !content.containsKey(2)) {
			content.put(2, String.valueOf(part.getContent()));
		}
	}

	/** 주소: 0 보낸 사람, 1 받는 사람, 2 참조 */
	public HashMap<Integer, ArrayList<AddressInfo>> getMailAddressInfo(Message message) throws Exception {
		HashMap<Integer, ArrayList<AddressInfo>> map = new HashMap<Integer, ArrayList<AddressInfo>>();
		// Every key gets a list, empty when the header is absent, so callers can read all three
		// kinds without null checks.
		map.put(0, addressList(0, message.getFrom()));
		map.put(1, addressList(1, message.getRecipients(Message.RecipientType.TO)));
		map.put(2, addressList(2, message.getRecipients(Message.RecipientType.CC)));
		return map;
	}

	private static ArrayList<AddressInfo> addressList(int kind, Address[] addresses) {
		ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
		if (addresses != null) {
			for (Address a : addresses) {
				if (a instanceof InternetAddress) {
					InternetAddress ia = (InternetAddress) a;
					// A missing personal name becomes an empty string; an address that is not an
					// InternetAddress keeps its toString form with no name.
					list.add(new AddressInfo(kind, ia.getAddress(), ia.getPersonal() == null ? "" : ia.getPersonal()));
				} else {
					list.add(new AddressInfo(kind, a.toString(), ""));
				}
			}
		}
		return list;
	}

	private Message message(Folder folder, String uid) throws MessagingException {
		// A uid that is not a number throws NumberFormatException; a uid no longer in the folder
		// yields MessageNotFoundException.
		Message message = ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
		if (message == null)
			throw new MessageNotFoundException(folder.getFullName(), uid);
		return message;
	}

	/** 서버에서 본문과 첨부파일 목록을 받아 info 에 채운다. */
	public synchronized void readMessageContent(MailContentInfo info) throws Exception {
		Folder folder = openFolder(info.getMailBoxFolderName(), Folder.READ_ONLY);
		try {
			MailContentInfo read = getMessageContent(info.getUid(), message(folder, info.getUid()), true, true);
			// Only body and attachment fields are copied; the subject, addresses, date and read
			// state already in info keep their values.
			info.setHmContent(read.getHmContent());
			info.setAttachFiles(read.getAttachFiles());
			info.setAttachFile(read.isAttachFile());
		} finally {
			close(folder, false);
		}
	}

	@Override
	public synchronized boolean writeAttachFile(String folderName, AttachFileInfo info, File out) throws Exception {
		AttachFileDownloadListener listener = mAttachFileDownloadListener;
		Folder folder = openFolder(folderName, Folder.READ_ONLY);
		try {
			Part part = message(folder, info.getUid());
			// An empty id streams the message itself; otherwise each dot-separated number picks a
			// 1-based child, so 2.1 is the first child of the second part.
			if (info.getAttachFileId().length() > 0) {
				for (String index : info.getAttachFileId().split("\\."))
					part = ((Multipart) part.getContent()).getBodyPart(Integer.parseInt(index) - 1);
			}
			// A download listener must be set, since downloadStart is called on it directly.
			listener.downloadStart(out);
			InputStream in = part.getInputStream();
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buf = new byte[8192];
				int done = 0;
				// Reads in 8 KB chunks until read returns 0 or -1, reporting progress after every
				// chunk.
				for (int n; (n = in.read(buf)) > 0;) {
					os.write(buf, 0, n);
					done += n;
					// The total is the recorded size or the bytes written so far, whichever is
					// larger, so progress never passes 100 percent when the recorded size was 0 or
					// smaller than the decoded stream.
					listener.downloadding(out, Math.max(info.getAttachFileSize(), done), done);
				}
			} finally {
				// Both streams are closed even when downloadding throws, which ends the download.
				os.close();
				in.close();
			}
			listener.downloadEnd(out);
			return true;
		} catch (Exception e) {
			// The listener is told of the failure and the exception is then rethrown, so the
			// caller sees it too; out may be left partly written.
			if (listener != null)
				listener.downloadError(e, out);
			throw e;
		} finally {
			close(folder, false);
		}
	}

	/** 서버의 메일에 읽음 표시를 하거나 뗀다. */
	public synchronized void setReadFlag(String folderName, String uid, boolean read) throws MessagingException {
		// Opened read-write so the SEEN flag can be stored; it is closed without expunge, so every
		// message stays.
		Folder folder = openFolder(folderName, Folder.READ_WRITE);
		try {
			message(folder, uid).setFlag(Flags.Flag.SEEN, read);
		} finally {
			close(folder, false);
		}
	}

	/** 서버에서 메일을 지운다. */
	public synchronized void deleteMessages(String folderName, String[] uids) throws MessagingException {
		Folder folder = openFolder(folderName, Folder.READ_WRITE);
		try {
			// If one uid is missing, its exception ends the loop, but finally still closes with
			// expunge, so messages flagged before it are removed.
			for (String uid : uids)
				message(folder, uid).setFlag(Flags.Flag.DELETED, true);
		} finally {
			// Expunging on close is what removes the flagged messages from the server.
			close(folder, true);
		}
	}

	/** 서버에서 메일을 다른 폴더로 옮긴다 (복사한 뒤 원래 것을 지운다). */
	public synchronized boolean moveMessages(String fromFolder, String[] uids, String toFolder) throws MessagingException {
		Folder folder = openFolder(fromFolder, Folder.READ_WRITE);
		try {
			Message[] messages = new Message[uids.length];
			for (int i = 0; i < uids.length; i++)
				messages[i] = message(folder, uids[i]);
			// The target folder is looked up by name on the same store; the copy comes before any
			// flag is set, so a failed copy leaves the source messages unflagged.
			folder.copyMessages(messages, mStore.getFolder(toFolder));
			// The originals are flagged DELETED together and removed when the folder closes with
			// expunge; a failure here throws instead of returning false.
			folder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
			return true;
		} finally {
			close(folder, true);
		}
	}
}
