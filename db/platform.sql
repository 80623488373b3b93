-- Platform database (kgame_platform): flow records written by the sync task
-- (create_role_record, role_lv_up_record) and by KGameDataAccessFactory (present_point_record).
-- Times are DATETIME(3), as in logic.sql. id is an own AUTO_INCREMENT key (the code writes none).

CREATE TABLE create_role_record (
  id               BIGINT      NOT NULL AUTO_INCREMENT,
  player_id        BIGINT      NOT NULL,
  role_id          BIGINT      NOT NULL,
  role_name        VARCHAR(64) NULL,
  uid              VARCHAR(64) NULL,
  create_time      DATETIME(3) NULL,
  occupation       INT         NOT NULL DEFAULT 0,
  server_id        INT         NOT NULL DEFAULT 0,
  promo_id         INT         NOT NULL DEFAULT 0,
  parent_promo_id  INT         NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE role_lv_up_record (
  id               BIGINT      NOT NULL AUTO_INCREMENT,
  player_id        BIGINT      NOT NULL,
  role_id          BIGINT      NOT NULL,
  role_name        VARCHAR(64) NULL,
  uid              VARCHAR(64) NULL,
  pre_level        INT         NOT NULL DEFAULT 0,
  now_level        INT         NOT NULL DEFAULT 0,
  upgrade_time     DATETIME(3) NULL,
  use_time         INT         NOT NULL DEFAULT 0,
  server_id        INT         NOT NULL DEFAULT 0,
  promo_id         INT         NOT NULL DEFAULT 0,
  parent_promo_id  INT         NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE present_point_record (
  id               BIGINT       NOT NULL AUTO_INCREMENT,
  player_id        BIGINT       NOT NULL,
  role_id          BIGINT       NOT NULL,
  role_name        VARCHAR(64)  NULL,
  present_point    INT          NOT NULL DEFAULT 0,
  fun_type         INT          NOT NULL DEFAULT 0,
  fun_name         VARCHAR(255) NULL,
  present_time     DATETIME(3)  NULL,
  server_id        INT          NOT NULL DEFAULT 0,
  promo_id         INT          NOT NULL DEFAULT 0,
  parent_promo_id  INT          NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
