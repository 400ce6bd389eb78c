/*
 * Fills the message store with synthetic text conversations for performance tests.
 * addTestConversations calls addTestMessages for each generated user, which alternates send and
 * receive messages. All messages share one static timestamp counter, so their times stay strictly
 * increasing across every conversation.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;

class TestDataGenerator {
    
    /**
     * Zero means no timestamp has been handed out yet; it is never reset afterwards.
     */
    static long lastTimestamp = 0;
    
    /**
     * The first call returns the current time and each later call adds ten seconds to the previous
     * value, for example t, t+10000, t+20000.
     */
    private static long nextTimestamp() {
        long next = 0;
        if (lastTimestamp == 0)
            next = System.currentTimeMillis();
        else 
            next = lastTimestamp + 10000;
        
        lastTimestamp = next;
        
        return next;
    }
    
    private static EMMessage createSendMessage(String to) {
        EMMessage sendMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        sendMessage.addBody(new TextMessageBody("send text msg " + System.currentTimeMillis()));
        sendMessage.setReceipt(to);
        sendMessage.setMsgTime(nextTimestamp());

        return sendMessage;
    }

    private static EMMessage createReceiveMessage(String from) {
        EMMessage receiveMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        receiveMessage.addBody(new TextMessageBody("receive text msg " + System.currentTimeMillis()));
        receiveMessage.setFrom(from);
        receiveMessage.setMsgTime(nextTimestamp());
        
        return receiveMessage;
    }

    public static void addTestConversations(int convs, int messages) {
        EMLog.d("db", "[perf] start to add test conversations:" + convs + " msg:" + messages);

        long start = System.currentTimeMillis();
        // Users are named user1 to userN, so a convs of zero or less adds nothing.
        for (int i = 1; i <= convs; i++) {
            String user = "user" + i;
            addTestMessages(user, messages);
        }

        long end = System.currentTimeMillis();
        // Integer division truncates the elapsed time, so a run of 1999 ms logs 1.
        EMLog.d("db", "[perf]finished add test conversatoins. time spend(s):"
                + ((end - start) / 1000));
    }

    public static void addTestMessages(String user, int amount) {
        EMLog.d("db", "start to add test message to:" + user + " msgs:" + amount);
        
        long start = System.currentTimeMillis();
        for (int i = 0; i < amount; i++) {
            EMMessage msg = null;
            // Even indexes send to the user and odd ones receive from them, so an amount of 3
            // gives send, receive, send.
            if (i % 2 == 0) {
                msg = createSendMessage(user);
            } else {
                msg = createReceiveMessage(user);
            }
            MessageStore.getInstance().saveMessage(msg);
        }

        long end = System.currentTimeMillis();
        EMLog.d("db",
                "finished add test data. time spend:" + ((end - start) / 1000));
    }
}
