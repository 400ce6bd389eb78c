/*
 * Routes incoming XMPP packets for a media session. Each packet is cast to k. Error packets are
 * logged, and a 503 code moves the stored session to DISCONNNECTED with ERROR_INAVAILABLE. The
 * content and session commands in isContentAction go to the superclass. Any other packet is looked
 * up in c by its b() value and, when isCallRelated allows, sent to that MediaSession.
 */
package com.easemob.chat;

import com.easemob.util.EMLog;

import d.a.a.a.a.a.a.a.a.j;
import d.a.a.a.a.a.a.a.a.k;
import org.b.a.as;
import org.b.a.d.d;
import org.b.a.d.h;

class XmppPacketHandler extends com.d.a.g {
    private static final String TAG = XmppPacketHandler.class
            .getSimpleName();
    
    /**
     * Stays null until setSession is called, and the 503 branch checks for that.
     */
    protected MediaSession session = null;

    MediaSession getSession() {
        return session;
    }

    void setSession(MediaSession session) {
        this.session = session;
    }

    XmppPacketHandler(as conn) {
        super(conn);
    }

    protected boolean isContentAction(
            k actionPacket) {
        j command = actionPacket
                .f();
        // Returns true for any of these nine commands and false for every other one.
        if (command == j.CONTENT_ADD
                || command == j.CONTENT_MODIFY
                || command == j.CONTENT_ACCEPT
                || command == j.CONTENT_REJECT
                || command == j.CONTENT_REMOVE
                || command == j.DESCRIPTION_INFO
                || command == j.SECURITY_INFO
                || command == j.SESSION_INFO
                || command == j.SESSION_TERMINATE) {
            return true;
        }

        return false;
    }

    protected boolean isCallRelated(
            k actionPacket) {
        // Returns false in this class, so the call-related branch of a_ is reached only in
        // subclasses that override this method.
        return false;
    }

    @Override
    public void a_(h packet) {
        k actionPacket = (k) packet;
        if (actionPacket.j() == d.a.d) {
            EMLog.e(
                    TAG,
                    "error is received with error code = "
                            + actionPacket.o().c());
            // Only code 503 changes the session state. Other error codes are only logged.
            if (actionPacket.o().c() == 503) {
                // target user is not available
                if (session != null) {
                    session.updateState(
                            CallStateListener.CallState.DISCONNNECTED,
                            CallStateListener.CallError.ERROR_INAVAILABLE);
                    // After the state change the session is closed, with no reason given.
                    session.a(null);
                } 
            }

        } 
        else if (isContentAction(actionPacket)) {
            super.a_(packet);
        } 
        else {
            // The lookup can return null, so each branch checks request before casting it.
            com.d.a.h request = c
                    .get(actionPacket.b());
            if (isCallRelated(actionPacket)) {
                // CALL_ACCEPT goes to handlePacket and CALLER_RELAY to handleReply. Other
                // call-related commands fall back to the superclass.
                if (actionPacket.f() == j.CALL_ACCEPT) {
                    if (request != null)
                        ((MediaSession) request)
                                .handlePacket(actionPacket);
                } else if (actionPacket.f() == j.CALLER_RELAY ) {
                    if (request != null)
                        ((MediaSession) request)
                                .handleReply(actionPacket);
                }
                else
                    super.a_(packet);
            }
        }
    }
}
