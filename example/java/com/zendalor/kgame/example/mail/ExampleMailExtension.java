// Example game: the mail module extension, it creates the example mail set.
package com.zendalor.kgame.example.mail;

import com.zendalor.kgame.cache.mail.MailModule;
import com.zendalor.kgame.cache.mail.MailSet;
import com.zendalor.kgame.cache.mail.impl.KAMailModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleMailExtension extends KAMailModuleExtension implements ExampleHooks<MailModule> {
	public MailSet newMailSet(long roleId, boolean isFirstNew) { return new ExampleMailSet(roleId, isFirstNew); }
}
